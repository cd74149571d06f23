package app.dao;

/**
 * An empty interface; implementing it adds nothing to a class's API.
 */
public interface Expandable {
}
