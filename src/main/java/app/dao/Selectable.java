package app.dao;

/**
 * Has no members; implementing classes gain no methods or constants from it.
 */
public interface Selectable {
}
