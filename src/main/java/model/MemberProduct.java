package model;

/** A member product of the member server. */
public class MemberProduct {
    public String id;
    public String name;
    public String price;
}
