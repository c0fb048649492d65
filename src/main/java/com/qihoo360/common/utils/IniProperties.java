package com.qihoo360.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ini file: "[section]" headers, "key=value" lines, ";" or "#" comments. A key is looked up in
 * one section, or (without one) in the first section that holds it.
 */
public class IniProperties {

    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public void load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Map<String, String> current = section("");
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                current = section(line.substring(1, line.length() - 1).trim());
            } else if (line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    private Map<String, String> section(String name) {
        Map<String, String> map = sections.get(name);
        if (map == null) {
            map = new LinkedHashMap<>();
            sections.put(name, map);
        }
        return map;
    }

    public String getProperty(String section, String key, String defaultValue) {
        Map<String, String> map = sections.get(section);
        String value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }

    public String getProperty(String key, String defaultValue) {
        for (Map<String, String> map : sections.values()) {
            if (map.containsKey(key)) {
                return map.get(key);
            }
        }
        return defaultValue;
    }
}
