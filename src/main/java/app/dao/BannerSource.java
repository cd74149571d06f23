package app.dao;

import app.model.Banner;

import java.util.List;

/** Picks the home banner and counts its impressions. */
public interface BannerSource {
    List<Banner> loadRandomBanner();

    void updateImpressions();

    void callApi();

    void insertImpression();
}
