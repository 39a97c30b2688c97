package com.nordara.theme.core.config.model;

import java.util.List;

/**
 * The server's download list: keyboard packages, in the order to offer them.
 */
public class DownloadList {
    public List<String> downloadList;
}
