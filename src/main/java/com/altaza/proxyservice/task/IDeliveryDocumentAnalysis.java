/*
 * Operations of the report-file reader: list the input folder, process its files, delete a file
 * and make a folder.
 */
package com.altaza.proxyservice.task;

import java.io.File;

public interface IDeliveryDocumentAnalysis {
    public File[] readFilePath();

    public void readFile();

    public boolean delFile(File delFile);

    public boolean createFolder(String path);
}
