/*
 * Keeps the name, count and code passed to the constructor, whose first parameter, label, is
 * stored in name; name is public while count and code are private behind getters and setters.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class NamedCount {
    private int count;

    public String name;

    private String code;

    public NamedCount(String label, int count, String code) {
        this.name = label;
        this.count = count;
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
