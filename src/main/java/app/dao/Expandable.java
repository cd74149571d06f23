package app.dao;

import app.model.News;

import java.util.List;

/**
 * The news of tb_Noticias: written by the portal sync, listed by the news screen.
 */
public interface Expandable {
    List<News> listNews();

    boolean insert(News c);

    boolean update(News c);

    boolean delete(News c);
}
