package birthday.model;

/**
 * A birthday or memorial day, a row of BirthdayDao's birthday table. Its members come with the
 * birthday screens that read them.
 */
public class Birthday {
}
