/*
 * Holds two lists of the same id-and-name item type, one for categories and one for methods, each
 * set wholesale by reference; the getters hand back the stored list itself, so changes a caller
 * makes to it show through here.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 课程分类 */
public class CourseClassify implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<Classify> arrClassify;
    private ArrayList<Classify> arrMethod;

    public ArrayList<Classify> getArrClassify() {
        return arrClassify;
    }

    public void setArrClassify(ArrayList<Classify> arrClassify) {
        this.arrClassify = arrClassify;
    }

    public ArrayList<Classify> getArrMethod() {
        return arrMethod;
    }

    public void setArrMethod(ArrayList<Classify> arrMethod) {
        this.arrMethod = arrMethod;
    }

    /** 分类项 */
    public class Classify implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
    }
}
