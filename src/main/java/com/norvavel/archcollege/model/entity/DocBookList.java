/*
 * Pairs a list header with its books; the books list is created once and refilled in place, so
 * references from getDocBooks stay valid after setDocBooks.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** 数字图书馆书籍列表（头部信息加书籍） */
public class DocBookList implements Serializable {
    private static final long serialVersionUID = 1L;

    private DocTitle docTitle = new DocTitle();
    private ArrayList<DocBook> docBooks = new ArrayList<DocBook>();

    public DocTitle getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(DocTitle docTitle) {
        this.docTitle = docTitle;
    }

    public ArrayList<DocBook> getDocBooks() {
        return docBooks;
    }

    /**
     * 换入新的书籍，但保留同一个列表对象：列表适配器拿着 getDocBooks() 返回的列表，
     * 之后的加载更多也往这个列表里追加
     */
    public void setDocBooks(ArrayList<DocBook> docBooks) {
        // Needed because clear() below would also empty the argument when it is the held list,
        // leaving nothing to copy back; passing null just empties the list.
        if (docBooks == this.docBooks) {
            return;
        }
        this.docBooks.clear();
        if (docBooks != null) {
            this.docBooks.addAll(docBooks);
        }
    }
}
