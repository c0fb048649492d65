package com.qihoo.batterysaverplus.v5;

import java.util.List;

/** Fills a list with package names of one kind (see PackageListLoaders). */
public interface PackageListLoader {
    void load(List<String> packages);
}
