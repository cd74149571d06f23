package app.dao;

import app.model.Banner;

import java.util.List;

/**
 * The guide clients of tb_clientesGuiaComercial: written by the portal sync, listed by the guide,
 * useful-phone and detail screens.
 */
public interface Clickable {
    boolean insert(Banner c);

    boolean update(Banner c);

    boolean delete(Banner c);

    List<Banner> listTourism();

    List<Banner> searchByCategory(String category);

    List<Banner> listHighlighted();

    boolean incrementViews(Banner c);
}
