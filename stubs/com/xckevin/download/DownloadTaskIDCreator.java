// Stand-in for the download library com.xckevin.download (served by no Maven registry): gives a task its id.
package com.xckevin.download;

public interface DownloadTaskIDCreator {

    String createId(DownloadTask task);
}
