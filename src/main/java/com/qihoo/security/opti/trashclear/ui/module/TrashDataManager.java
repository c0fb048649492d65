/*
 * Turns a scan result, a map from trash category to entries, into two parallel item lists held by
 * a primary TrashListData and a secondary CacheListData. Nearly every public method takes an int
 * type and forwards to the primary engine when it is 0 and to the secondary engine for any other
 * value. Both engines and the stored map are static, so each new instance replaces the engines
 * that every instance and the static getTrashItems see. setTrashData stores the map and then calls
 * processTrashMap, which builds categories and groups in both engines and ends by finishing their
 * loads.
 */
package com.qihoo.security.opti.trashclear.ui.module;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.opti.app.LockScreenHelper;
import com.qihoo.security.opti.util.TrashItemInfo;
import com.qihoo.security.opti.util.TreeNode;
import com.qihoo.security.trashclear.R;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrashDataManager {
    private long totalSize;
    /**
     * Assigned in the constructor, so getTrashItems throws a NullPointerException if no
     * TrashDataManager has been created yet.
     */
    private static TrashListData primaryEngine;
    private static CacheListData secondaryEngine;
    private static Map<TrashType, List<TrashInfo>> trashMap;
    private LockScreenHelper appManager = null;
    private Context context = null;
    /**
     * Last type passed to getTrashItems; it starts at 1, which selects the secondary engine.
     */
    public static int currentType = 1;
    /**
     * Set by the first processTrashMap call; no method in this class sets it back to false.
     */
    private boolean processing = false;

    public TrashDataManager(Context context) {
        this.context = context;
        appManager = LockScreenHelper.getInstance();
        primaryEngine = new TrashListData(this.context);
        secondaryEngine = new CacheListData(this.context);
    }

    public static void checkLargeTrash(TrashInfo info) {
        // The threshold is the first line of lm.dat times 1048576 bytes, so a first line of 500
        // gives 524,288,000; a missing or empty file gives 1073741824.
        List<String> ret = Utils.openConfigFile(LockScreenHelper.getContext2(), "lm.dat");
        // Threshold in MB read from lm.dat, 1024 MB by default
        long lsize = ret != null && ret.size() > 0 ? Utils.str2Int(ret.get(0), 1024) * 1048576L : 1073741824L;
        if (info.size >= lsize && !TextUtils.isEmpty(info.path)) {
            int clearType = info.clearType;
            switch(info.type) {
                case 33:
                case 34:
                case 35:
                case 321:
                    break;
                case 322:
                case 323:
                case 361:
                case 362:
                case 363:
                case 364:
                case 365:
                case 366:
                case 367:
                case 368:
                    return;
                default:
                    break;
            }
        }
    }

    public void setTrashMap(Map<TrashType, List<TrashInfo>> trashMaps) {
        trashMap = trashMaps;
    }

    /** Keeps a full scan's result and builds its lists. */
    public void setTrashData(Map<TrashType, List<TrashInfo>> trashMaps) {
        // The map is stored before processing, so getTrashMap returns it even when processTrashMap
        // returns early.
        setTrashMap(trashMaps);
        processTrashMap(trashMaps);
    }

    public Map<TrashType, List<TrashInfo>> getTrashMap() {
        return trashMap;
    }

    public static List<TreeNode<TrashItemInfo>> getTrashItems(int type) {
        // Updates the shared currentType on every call, before choosing an engine.
        currentType = type;
        if (type == 0) {
            return primaryEngine.getTrashItems();
        } else {
            return secondaryEngine.getTrashItems();
        }
    }

    public List<Object> getObjects(int type) {
        if (type == 0) {
            return primaryEngine.getObjects();
        } else {
            return secondaryEngine.getObjects();
        }
    }

    /**
     * The Object and TreeNode overloads of isSelected, select and deselect route the same way;
     * Java picks between them by the argument's static type, so a TreeNode passed as Object
     * reaches the Object overload.
     */
    public boolean isSelected(int type, Object object) {
        if (type == 0) {
            return primaryEngine.isSelected(object);
        } else {
            return secondaryEngine.isSelected(object);
        }
    }

    public void select(int type, Object object) {
        if (type == 0) {
            primaryEngine.select(object);
        } else {
            secondaryEngine.select(object);
        }
    }

    public void deselect(int type, Object object) {
        if (type == 0) {
            primaryEngine.deselect(object);
        } else {
            secondaryEngine.deselect(object);
        }
    }

    public boolean isSelected(int type, TreeNode<TrashItemInfo> object) {
        if (type == 0) {
            return primaryEngine.isSelected(object);
        } else {
            return secondaryEngine.isSelected(object);
        }
    }

    public void select(int type, TreeNode<TrashItemInfo> object) {
        if (type == 0) {
            primaryEngine.select(object);
        } else {
            secondaryEngine.select(object);
        }
    }

    public void deselect(int type, TreeNode<TrashItemInfo> object) {
        if (type == 0) {
            primaryEngine.deselect(object);
        } else {
            secondaryEngine.deselect(object);
        }
    }

    /**
     * Items are added and removed directly in the chosen engine; the stored trash map is not
     * updated.
     */
    public void removeItem(int type, TrashItemInfo trashItemInfo) {
        if (type == 0) {
            primaryEngine.removeItem(trashItemInfo);
        } else {
            secondaryEngine.removeItem(trashItemInfo);
        }
    }

    public void addItem(int type, TrashItemInfo trashItemInfo) {
        if (type == 0) {
            primaryEngine.addItem(trashItemInfo);
        } else {
            secondaryEngine.addItem(trashItemInfo);
        }
    }

    public void addTrashInfo(int type, TrashInfo trashItemInfo) {
        if (type == 0) {
            primaryEngine.addTrashInfo(trashItemInfo);
        } else {
            secondaryEngine.addTrashInfo(trashItemInfo);
        }
    }

    public long getTotalSizeOf(int type) {
        if (type == 0) {
            return primaryEngine.getTotalSize();
        } else {
            return secondaryEngine.getTotalSize();
        }
    }

    public long getCheckedSizeOf(int type) {
        if (type == 0) {
            return primaryEngine.getCheckedSize();
        } else {
            return secondaryEngine.getCheckedSize();
        }
    }

    public long getSelectedSizeOf(int type) {
        if (type == 0) {
            return primaryEngine.getSelectedSize();
        } else {
            return secondaryEngine.getSelectedSize();
        }
    }

    public void putIntValue(int type, int engineType, String key, int value) {
        if (type == 0) {
            primaryEngine.putIntValue(engineType,key,value);
        } else {
            secondaryEngine.putIntValue(engineType,key,value);
        }
    }

    public void putLongValue(int type, int engineType, String key, long  value) {
        if (type == 0) {
            primaryEngine.putLongValue(engineType,key,value);
        } else {
            secondaryEngine.putLongValue(engineType,key,value);
        }
    }

    public void clearValue(int type, int id) {
        if (type == 0) {
            primaryEngine.clearValue(id);
        } else {
            secondaryEngine.clearValue(id);
        }
    }

    public void setLongValue(int type, int engineType, long value) {
        if (type == 0) {
            primaryEngine.setLongValue(engineType, value);
        } else {
            secondaryEngine.setLongValue(engineType, value);
        }
    }

    public void addLongValue(int type, int engineType, long value) {
        if (type == 0) {
            primaryEngine.addLongValue(engineType, value);
        } else {
            secondaryEngine.addLongValue(engineType, value);
        }
    }

    /**
     * Builds both engines' content in one pass over the map, one category per TrashType. Later
     * calls on the same instance return at once, because processing stays true after the first. A
     * null map is replaced by an empty one, so the engines are still finished and refreshed with
     * no categories.
     */
    public synchronized void processTrashMap(Map<TrashType, List<TrashInfo>> trashMap) {
        if (isProcessing()) {
            return;
        }
        processing = true;
        if(trashMap == null){
            trashMap = new HashMap<TrashType, List<TrashInfo>>();
        }
        List<TrashItemInfo> trashItemInfos = new ArrayList<TrashItemInfo>();
        List<TrashItemInfo> cacheItemInfos = new ArrayList<TrashItemInfo>();
        // The two lists are reused for every category and emptied at the start of each, so each
        // category only collects its own entries.
        for (TrashType type : trashMap.keySet()) {
            List<TrashInfo> trashs = trashMap.get(type);
            trashItemInfos.clear();
            cacheItemInfos.clear();
            int count = trashs.size();
            for(int i = 0; i < count; i++) {
                final TrashInfo trashInfo = trashs.get(i);
                if(trashInfo == null) {
                    continue;
                }

                // Entries without a subList key go to one engine, chosen by clearType; entries
                // with it go to both.
                if (!trashInfo.bundle.containsKey("subList")) {
                    // clearType 2 sends the entry to the secondary engine only; any other value
                    // sends it to the primary engine only.
                    boolean isSystem = trashInfo.clearType == 2;
                    if (isSystem) {
                        if (trashInfo.type == 365) {
                            // Compound assignment scales the size in place, so the entry itself
                            // changes: 1,000 becomes 2,500 before the item is created from it.
                            trashInfo.size *= 2.5;
                        }
                        TrashItemInfo cacheItemInfo = secondaryEngine.createItem(type, trashInfo, false);
                        if (cacheItemInfo != null) {
                            // For big-file, APK and ad-plugin categories, whatever item the engine
                            // reports as last is dropped from the pending list if it is already
                            // there, before the new item is appended.
                            TrashItemInfo lastChild = secondaryEngine.getLastItem();
                            if ((type == TrashType.CATE_BIGFILE || type == TrashType.CATE_APK || type == TrashType.CATE_ADPLUGIN) && lastChild != null && cacheItemInfos.contains(lastChild)) {
                                cacheItemInfos.remove(lastChild);
                            }
                            // Cache items are also filed into a group keyed by the integer under
                            // dbType, or group 0 without it; createGroup is called before the item
                            // and its size are added to that group.
                            if (type == TrashType.CATE_CACHE) {
                                if (trashInfo.bundle.containsKey(("dbType"))) {
                                    // The unboxing cast throws if dbType holds something other
                                    // than an Integer.
                                    int dbtype = (Integer) trashInfo.bundle.get("dbType");
                                    secondaryEngine.createGroup(dbtype);
                                    secondaryEngine.addGroupItem(dbtype, cacheItemInfo);
                                    secondaryEngine.updateGroupSize(dbtype, cacheItemInfo);
                                } else {
                                    appManager.getLocalString6(R.string.trash_clear_app_junk);
                                    secondaryEngine.addGroupItem(0, cacheItemInfo);
                                    secondaryEngine.updateGroupSize(0, cacheItemInfo);
                                }
                            }
                            cacheItemInfos.add(cacheItemInfo);
                        }
                    } else {
                        TrashItemInfo trashItemInfo = primaryEngine.createItem(type, trashInfo, false);
                        if (trashItemInfo != null) {
                            TrashItemInfo lastChild = primaryEngine.getLastItem();
                            if ((type == TrashType.CATE_BIGFILE  || type == TrashType.CATE_APK || type == TrashType.CATE_ADPLUGIN) && lastChild != null && trashItemInfos.contains(lastChild)) {
                                trashItemInfos.remove(lastChild);
                            }
                            trashItemInfos.add(trashItemInfo);
                        }
                    }
                } else {
                    // An entry with a subList is added to the secondary engine and, independently,
                    // to the primary engine, so it can appear in both lists.
                    TrashItemInfo cacheItemInfo = secondaryEngine.createItem(type, trashInfo, false);
                    if(cacheItemInfo != null) {
                        if (type == TrashType.CATE_CACHE) {
                            if (trashInfo.bundle.containsKey(("dbType"))) {
                                int dbtype = (Integer) trashInfo.bundle.get("dbType");
                                secondaryEngine.createGroup(dbtype);
                                secondaryEngine.addGroupItem(dbtype, cacheItemInfo);
                                secondaryEngine.updateGroupSize(dbtype, cacheItemInfo);
                            } else {
                                appManager.getLocalString6(R.string.trash_clear_other);
                                secondaryEngine.addGroupItem(0, cacheItemInfo);
                                secondaryEngine.updateGroupSize(0, cacheItemInfo);
                            }
                        }
                        cacheItemInfos.add(cacheItemInfo);
                    }
                    TrashItemInfo trashItemInfo = primaryEngine.createItem(type, trashInfo, false);
                    if(trashItemInfo != null) {
                        trashItemInfos.add(trashItemInfo);
                    }
                }
            }

            // Cache entries reach the secondary engine only through the groups above; every other
            // category is added as a titled category when it collected at least one item.
            if(type != TrashType.CATE_CACHE) {
                String cateTitle = secondaryEngine.getCategoryTitle(type, -1);
                if(cacheItemInfos != null && cacheItemInfos.size() > 0) {
                    secondaryEngine.addCategory(cateTitle, cacheItemInfos);
                }
            }

            if(type == TrashType.CATE_SYSTEM || type == TrashType.CATE_APP_SYSTEM_CACHE
                    || type == TrashType.CATE_ADPLUGIN || type == TrashType.CATE_APK) {

            }

            // The primary engine gets a category for every TrashType that produced at least one
            // item, cache included.
            String cateTitle = primaryEngine.getCategoryTitle(type, -1);
            if(trashItemInfos != null && trashItemInfos.size() > 0) {
                primaryEngine.addCategory(cateTitle, trashItemInfos);
            }
        }

        // The engines are finished only after all categories are added, and the secondary engine
        // is then refreshed.
        primaryEngine.finishLoad();
        secondaryEngine.finishLoad();
        secondaryEngine.refreshData();
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Returns only what setTotalSize stored; it is not computed from either engine's totals.
     */
    public long getTotalSize() {
        return totalSize;
    }

    private synchronized boolean isProcessing() {
        return processing;
    }

    public List<TrashInfo> getTrashInfos(int type) {
        if (type == 0) {
            return primaryEngine.getTrashInfos();
        } else {
            return secondaryEngine.getTrashInfos();
        }
    }
}
