/*
 * Small mutable bean with one name field and one age field, used as the list item type of the
 * friend model.
 */
package com.dorroza.renvetix.newMVP.bean;

/**
 * Test bean for the friend screen (ShowFriendActivity): a name and an age.
 */
public class FriendBean {

    //名称
    private String namge;

    //年龄
    private int age;

    /**
     * The accessor pair keeps the field's spelling, so bean tools that go by getters see the
     * property as namge.
     */
    public String getNamge() {
        return namge;
    }

    public void setNamge(String namge) {
        this.namge = namge;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
