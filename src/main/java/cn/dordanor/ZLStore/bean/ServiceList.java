/*
 * Cart entry with public fields; count is an int while price stays a string, so totals need
 * parsing.
 */
package cn.dordanor.ZLStore.bean;

import java.io.Serializable;

/**
 * 购物车中的一项服务，通过Intent在页面间传递
 */
public class ServiceList implements Serializable {
    /**
     * Fixed version id, so any field change must keep serialized copies compatible.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String price;
    public int count;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
