/*
 * A serializable shipping address made of plain string fields with getters and setters. Field and
 * accessor names keep the underscore form of the request keys, such as phone_number.
 */
package com.company.dbdr.model;

import java.io.Serializable;

/** 收货地址 */
public class Address implements Serializable {

	/**
	 * UserAPI.addAddress does not read this field; it takes the id as a separate argument.
	 */
	private String address_id;
	private String name;
	private String phone_number;
	private String province;
	private String city;
	private String address;
	private String postcode;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
