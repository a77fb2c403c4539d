/*
 * No getters exist: the private fields are reachable only through the setters or by
 * reflection-based serialization.
 */
package cn.dordanor.ZLStore.bean;

/**
 * 下单时serviceList参数中的一项，字段名即JSON键
 */
public class ServiceListJson {
    private String id;
    private int count;

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
