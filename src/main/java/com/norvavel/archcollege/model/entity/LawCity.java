/*
 * A city picked for local regulations, with an id and a name. Equality and hashing use the id
 * alone, so two instances with the same id but different names count as one.
 */
package com.norvavel.archcollege.model.entity;

import java.io.Serializable;

/** 地方法规城市（城市选择器选出） */
public class LawCity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 常用城市列表按城市 id 查找、去重 */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LawCity)) {
            return false;
        }
        // Name plays no part in the match, and two null ids compare equal.
        String otherId = ((LawCity) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashing consistent with equals treating two null ids
        // as equal.
        return id == null ? 0 : id.hashCode();
    }
}
