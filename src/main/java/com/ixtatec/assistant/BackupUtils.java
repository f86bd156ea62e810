package com.ixtatec.assistant;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.bean.ConfigBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class BackupUtils {

    private static final String sdcardRootPathFormat = Environment.getExternalStorageDirectory()
            + "/" + "deaddiarycn/0/Android/data/";
    private static final String sandboxDataPathFormat = Environment.getExternalStorageDirectory()
            + "/" + "Android/data/%s/deaddiarycn/0/%s/";

    public static ZipParameters createZipParameters() {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        return parameters;
    }

    public static List<File> listSubDirectories(String backUpPath) {
        File backupFile = new File(backUpPath);
        List<File> childDirectories;
        if (!backupFile.exists()) {
            childDirectories = new ArrayList<>();
        } else {
            File[] childFiles = backupFile.listFiles();
            if (childFiles == null) {
                childDirectories = new ArrayList<>();
            } else {
                childDirectories = new ArrayList<>();
                for (File child : childFiles) {
                    if (child.isDirectory()) {
                        childDirectories.add(child);
                    }
                }
            }
        }
        return childDirectories;
    }

    public static void extractZip(String desPath, String zipPath) throws ZipException {
        ZipFile zipFile = new ZipFile(zipPath);
        if (zipFile.isValidZipFile()) {
            zipFile.extractAll(desPath);
        } else {
            throw new ZipException("Not a valid zip file: " + zipPath);
        }
    }

    private static void addFilesToZip(String rootPath, String parentPath, String curPath, ZipFile zipFile,
            ZipParameters parameters, String pkgName, List<String> includeRules, List<String> excludeRules)
            throws Exception {
        if (!includeRules.isEmpty() || excludeRules.isEmpty()) {
            if (!includeRules.isEmpty() && excludeRules.isEmpty()) {
                File srcFileOrDir = new File(rootPath + (TextUtils.isEmpty(curPath) ? "" : curPath));
                if (srcFileOrDir.exists()) {
                    if (srcFileOrDir.isFile()) {
                        if (matchesAnyPattern(includeRules, curPath)) {
                            parameters.setRootFolderInZip(parentPath);
                            zipFile.addFile(srcFileOrDir, parameters);
                        }
                    } else {
                        String[] fileList = srcFileOrDir.list();
                        if (fileList != null) {
                            for (int i = 0; i < fileList.length; i++) {
                                addFilesToZip(rootPath, curPath,
                                        TextUtils.isEmpty(curPath) ? fileList[i] : curPath + File.separator + fileList[i],
                                        zipFile, parameters, pkgName, includeRules, excludeRules);
                            }
                        }
                    }
                }
            }
        } else {
            File srcFileOrDir = new File(rootPath + (TextUtils.isEmpty(curPath) ? "" : curPath));
            if (srcFileOrDir.exists() && !matchesAnyPattern(excludeRules, curPath)) {
                if (srcFileOrDir.isFile()) {
                    parameters.setRootFolderInZip(parentPath);
                    zipFile.addFile(srcFileOrDir, parameters);
                } else {
                    String[] fileList = srcFileOrDir.list();
                    if (fileList != null) {
                        for (int i = 0; i < fileList.length; i++) {
                            addFilesToZip(rootPath, curPath, TextUtils.isEmpty(curPath) ?
                                    fileList[i] : curPath + File.separator + fileList[i],
                                    zipFile, parameters, pkgName, includeRules, excludeRules);
                        }
                    }
                }
            }
        }
    }

    public static boolean backupGameData(Context context, File backupDir, String pkgName) throws Exception {
        String rule = "{'files':{'data':{'exclude':['app_gameassist/.*.?','lib/.*.?','cache/.*.?']}}}";
        AppLogger.debug("<backupFolder> backrule %s ", rule);
        if (TextUtils.isEmpty(rule)) {
            return false;
        }

        ConfigBean.BackupRule backupRule = JsonUtils.fromJson(rule, ConfigBean.BackupRule.class);
        ConfigBean.BackupRule.BackupFiles files = backupRule.getFiles();
        if (files == null) {
            return false;
        }

        ConfigBean.BackupRule.DataData dataData = files.getData();
        ConfigBean.BackupRule.SdcardData sdcardData = files.getSdcardData();
        ConfigBean.BackupRule.SdcardRoot sdcardRoot = files.getSdcardRoot();

        List<String> dataInclude = new ArrayList<>();
        List<String> dataExclude = new ArrayList<>();
        List<String> sdcardInclude = new ArrayList<>();
        List<String> sdcardExclude = new ArrayList<>();
        List<String> sdcardRootInclude = new ArrayList<>();
        List<String> sdcardRootExclude = new ArrayList<>();

        if (dataData == null && sdcardData == null && sdcardRoot == null) {
            return false;
        }

        if (dataData != null) {
            if (dataData.getInclude() != null) {
                dataInclude.addAll(dataData.getInclude());
            }
            if (dataData.getExclude() != null) {
                dataExclude.addAll(dataData.getExclude());
            }
        }

        if (sdcardData != null) {
            if (sdcardData.getInclude() != null) {
                sdcardInclude.addAll(sdcardData.getInclude());
            }
            if (sdcardData.getExclude() != null) {
                sdcardExclude.addAll(sdcardData.getExclude());
            }
        }

        if (sdcardRoot != null) {
            if (sdcardRoot.getInclude() != null) {
                sdcardRootInclude.addAll(sdcardRoot.getInclude());
            }
            if (sdcardRoot.getExclude() != null) {
                sdcardRootExclude.addAll(sdcardRoot.getExclude());
            }
        }

        backupDir.mkdirs();

        String pkgPath = SandboxHelper.getSandboxPath(pkgName);
        File dataFile = new File(backupDir, "data.zip");
        ZipFile dataZip = new ZipFile(dataFile);
        dataZip.setFileNameCharset("GBK");
        if (!TextUtils.isEmpty(pkgPath)) {
            File pkgFile = new File(pkgPath);
            addFilesToZip(pkgFile.getParent() + File.separator + pkgFile.getName() + File.separator, null, "",
                    dataZip, createZipParameters(), pkgName, dataInclude, dataExclude);
        }

        String sdCardPkgPath = String.format(sandboxDataPathFormat, context.getPackageName(), pkgName);

        File sdcardFile = new File(backupDir, "SdcardData.zip");
        ZipFile sdcardZip = new ZipFile(sdcardFile);
        sdcardZip.setFileNameCharset("GBK");
        if (!TextUtils.isEmpty(sdCardPkgPath)) {
            File sdCardPkgFile = new File(sdCardPkgPath);

            addFilesToZip(sdCardPkgFile.getParent() + File.separator + sdCardPkgFile.getName() + File.separator, null,
                    "", sdcardZip, createZipParameters(), pkgName, sdcardInclude, sdcardExclude);
        }

        String userPath = String.format(sdcardRootPathFormat, context.getPackageName(), pkgName);
        File userFile = new File(backupDir, "SdcardRoot.zip");
        ZipFile userZip = new ZipFile(userFile);
        userZip.setFileNameCharset("GBK");
        if (!TextUtils.isEmpty(userPath)) {
            File userPkgFile = new File(userPath);
            addFilesToZip(userPkgFile.getParent() + File.separator + userPkgFile.getName() + File.separator, null, "",
                    userZip, createZipParameters(), pkgName, sdcardRootInclude, sdcardRootExclude);
        }

        return true;
    }

    public static boolean restoreGameData(Context context, String backUpPath, String pkgName, String userName) {
        String pkgPath = SandboxHelper.getSandboxPath(pkgName);
        String userRootPath = String.format(sdcardRootPathFormat, context.getPackageName(), pkgName);
        String dataPath = String.format(sandboxDataPathFormat, context.getPackageName(), pkgName);
        boolean isSuccess = false;

        ensureDirectory(pkgPath);
        ensureDirectory(dataPath);
        ensureDirectory(userRootPath);

        try {
            File backUpFile = new File(backUpPath);

            if (backUpFile.exists()) {
                if (!backUpFile.isDirectory()) {
                    extractZip(pkgPath, backUpPath);
                } else {
                    String[] subFiles = backUpFile.list();
                    if (null == subFiles) {
                        return false;
                    }

                    for (int i = 0; i < subFiles.length; i++) {
                        if ("data.zip".equals(subFiles[i])) {
                            extractZip(pkgPath, backUpPath + File.separator + subFiles[i]);
                        } else if ("SdcardData.zip".equals(subFiles[i])) {
                            extractZip(dataPath, backUpPath + File.separator + subFiles[i]);
                        } else if ("SdcardRoot.zip".equals(subFiles[i])) {
                            extractZip(userRootPath, backUpPath + File.separator + subFiles[i]);
                        }
                    }
                }
                isSuccess = true;
            }

            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            return isSuccess;
        }

    }

    public static boolean matchesAnyPattern(List<String> patterns, String dir) {
        if (patterns == null || patterns.isEmpty()) {
            return false;
        }
        for (String str : patterns) {
            if (dir.matches(str)) {
                return true;
            }
        }
        return false;
    }

    private static void ensureDirectory(String pkgPath) {
        try {
            File file = new File(pkgPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
