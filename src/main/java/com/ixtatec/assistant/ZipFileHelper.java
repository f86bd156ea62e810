package com.ixtatec.assistant;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;

public class ZipFileHelper {

    private final ZipFile zipFile;

    public ZipFileHelper(String zipPath) throws ZipException {
        zipFile = new ZipFile(zipPath);
    }

    public ZipFileHelper(File file) throws ZipException {
        zipFile = new ZipFile(file);
    }

    public boolean isValidZip() {
        return zipFile.isValidZipFile();
    }

    public void extract(String destPath) throws ZipException {
        zipFile.extractAll(destPath);
    }

    public void setCharset(String charsetName) throws ZipException {
        zipFile.setFileNameCharset(charsetName);
    }

    public void addFile(File file, ZipParameters parameters) throws ZipException {
        zipFile.addFile(file, parameters);
    }
}
