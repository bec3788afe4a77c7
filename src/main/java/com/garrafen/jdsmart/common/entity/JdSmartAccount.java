/*
 * Holds an account's user name and device vendor; equality and hash code depend on the vendor
 * alone, so two accounts with different names but the same vendor are equal.
 */
package com.garrafen.jdsmart.common.entity;

public class JdSmartAccount {
    //用户名
    private String name;
    //设备供应商
    private String vendor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JdSmartAccount)) return false;

        JdSmartAccount that = (JdSmartAccount) o;

        // Null-safe vendor comparison: two null vendors count as equal, and the name is never
        // compared.
        if (getVendor() != null ? !getVendor().equals(that.getVendor()) : that.getVendor() != null){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = getVendor() != null ? getVendor().hashCode() : 0;
        return result;
    }

}
