// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): the targeting sent with a load.
package com.my.target.common;

public final class CustomParams {
    private int age = -1;
    private int gender = -1;

    public void j(int age) {
        this.age = age;
    }

    public void l(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }
}
