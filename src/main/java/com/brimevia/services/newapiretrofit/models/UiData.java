package com.brimevia.services.newapiretrofit.models;

import java.util.List;

/**
 * The help videos and whether they are published through the channels API.
 */
public class UiData {

    private List<String> helpVideos;
    private boolean showViaChannelsApi;

    public List<String> getHelpVideos() {
        return helpVideos;
    }

    public boolean isShowViaChannelsApi() {
        return showViaChannelsApi;
    }
}
