package app.dao;

import app.model.AppConfig;

/**
 * The tb_configApp record written from the portal's config.
 */
public interface Selectable {
    boolean update(AppConfig c);

    boolean insert(AppConfig c);
}
