package app.dao;

import app.model.Category;

import java.util.List;

/** The business guide categories. */
public interface CategoryDataSource {
    List<Category> loadCategories();
}
