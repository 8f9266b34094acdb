package com.company.dbdr.model;

import java.io.Serializable;

public class Banner implements Serializable{

	/**
	 * 图片的路径
	 */
	public String pic;
		
	/**
	 * 设置上图片的点击关联跳转后的链接
	 */
	public String value;
	
	/**
	 * 大图 推荐的id
	 */
	public int slide_id;
	
	/**
	 * type = 1时，product_id
	 */
	public String type;
	
}
