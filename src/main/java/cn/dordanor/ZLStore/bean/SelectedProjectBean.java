/*
 * Plain holder for a chosen project's name, price and count, set and read only through getters and
 * setters. Price and count are both strings, so totals need parsing; unlike the response beans, it
 * has no code or message.
 */
package cn.dordanor.ZLStore.bean;

public class SelectedProjectBean {
    private String projectname;
    private String projectprice;
    private String projectcount;

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getProjectprice() {
        return projectprice;
    }

    public void setProjectprice(String projectprice) {
        this.projectprice = projectprice;
    }

    public String getProjectcount() {
        return projectcount;
    }

    public void setProjectcount(String projectcount) {
        this.projectcount = projectcount;
    }
}
