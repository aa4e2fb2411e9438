/*
 * Holds seven byte arrays through paired setters and getters. Each setter stores the given array
 * reference without copying, so later changes through the caller's array are seen through the
 * getter, and unset parts stay null.
 */
package com.zenvevia.powerbank.history;

public class KeyParts {

    /**
     * Package-visible, so classes in this package can read or replace the arrays directly,
     * bypassing the accessors.
     */
    byte[] part1, part2, part3, part4, part5, part6, part7;

    public void setPart1(byte[] part1) {
        this.part1 = part1;
    }

    public byte[] getPart1() {
        return part1;
    }

    public void setPart2(byte[] part2) {
        this.part2 = part2;
    }

    public byte[] getPart2() {
        return part2;
    }

    public void setPart3(byte[] part3) {
        this.part3 = part3;
    }

    public byte[] getPart3() {
        return part3;
    }

    public void setPart4(byte[] part4) {
        this.part4 = part4;
    }

    public byte[] getPart4() {
        return part4;
    }

    public void setPart5(byte[] part5) {
        this.part5 = part5;
    }

    public byte[] getPart5() {
        return part5;
    }

    public void setPart6(byte[] part6) {
        this.part6 = part6;
    }

    public byte[] getPart6() {
        return part6;
    }

    public void setPart7(byte[] part7) {
        this.part7 = part7;
    }

    public byte[] getPart7() {
        return part7;
    }


}
