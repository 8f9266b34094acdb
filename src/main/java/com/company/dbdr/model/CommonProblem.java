/*
 * Serializable group of problem entries gathered under one title.
 */
package com.company.dbdr.model;

import java.io.Serializable;
import java.util.List;

public class CommonProblem implements Serializable {
    public String title;
    public List<CommonProblemItem> content;
}
