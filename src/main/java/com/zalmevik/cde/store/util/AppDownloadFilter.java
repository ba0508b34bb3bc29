/*
 * Filters directory listings by file name: accept returns false when the regular expression finds
 * a match anywhere in the name and true otherwise. With the default pattern, names ending in .cr
 * or .apk, in any letter case, are rejected.
 */
package com.zalmevik.cde.store.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppDownloadFilter implements FileFilter {

        private String filterPattern;

        /**
         * 设置 filterPattern 属性值
         * @param filterPattern
         */
        public void setFilterPattern(String filterPattern) {

            this.filterPattern = filterPattern;
        }

        /**
         *  获取 filterPattern 属性值
         * @return filterPattern
         */
        public String getFilterPattern() {

            return this.filterPattern;
        }

        /**
         * 构造方法 AppDownloadFilter
         */
        public AppDownloadFilter() {

            super();
            this.setFilterPattern("^.*?\\.(cr|apk|APK|Apk)$");
        }

        /**
         * 只接受不是安装包的文件
         */
        @Override
        public boolean accept(File pathname) {

            // The pattern is compiled on every call, so a pattern set later applies from the next
            // file on; "game.Apk" is rejected and "cover.png" is accepted.
            Pattern pt = Pattern.compile(this.filterPattern,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pt.matcher(pathname.getName());
            return !matcher.find();
        }

    }
