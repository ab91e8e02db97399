/*
 * Keeps a small first-in, first-out cache of loaded map assets and holds fixed tables of
 * coordinates and map entries. loadMap records a path in loadedMap and asks either the shared or
 * the local manager to load it, evicting the oldest path first when the cache is full. Eviction
 * unloads that asset and disposes the pixmaps that map_tile_pixmap holds under the same path. The
 * cache is one list for both managers. No method here reads the coordinate tables.
 */
package com.qs.pool.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.screen.MapData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class Assets {
    /**
     * Only these two fields are set here. The tables below get their values from their
     * initializers, which Java runs before this body, so each instance gets its own arrays and
     * vectors.
     */
    public Assets(){
        loadedMap = new Array<String>();
        map_tile_pixmap = new ArrayMap<String, ArrayMap<String, Pixmap>>();
    }

    /**
     * Map paths in load order, with index 0 the oldest and the one evicted. A path already present
     * is never added again or moved, so loading it again does not refresh its age.
     */
    public Array<String> loadedMap;
    /**
     * For each map path, a group of pixmaps keyed by string. When a path is evicted, its whole
     * group is removed and every pixmap in it is disposed.
     */
    public ArrayMap<String, ArrayMap<String, Pixmap>> map_tile_pixmap;
    /**
     * Callers only invoke this when loadedMap has at least one entry. The loop expects
     * map_tile_pixmap to hold a group for that first path as well.
     */
    private void unloadOneLoadedMap(){
        String loadedMap_0 = loadedMap.removeIndex(0);
        // The shared manager is checked first, and the local one only when the shared one does not
        // report the path. If neither reports it, no unload happens, but the pixmap cleanup below
        // still runs.
        if(MyAssets.getManager().contains(loadedMap_0)){
            MyAssets.getManager().unload(loadedMap_0);
        } else if(MyAssets.getLocal().contains(loadedMap_0)) {
            MyAssets.getLocal().unload(loadedMap_0);
        }
        // Removing the group before disposing means this map no longer hands out pixmaps that are
        // about to be freed.
        ArrayMap<String, Pixmap> map = map_tile_pixmap.removeKey(loadedMap_0);
        for(Pixmap pixmap: map.values()){
            // Frees the native memory behind each Pixmap, which garbage collection would not
            // release.
            pixmap.dispose();
        }
    }
    /**
     * isLocal chooses both the manager and the loader parameter. localPath is ignored when isLocal
     * is false, because the fixed prefix ccs/ is used instead.
     */
    public void loadMap(String map, boolean isLocal, String localPath){
        if(!isLocal){
            // Compares by equals, not identity (false), so an equal path already in the cache
            // turns the whole call into a no-op: no eviction and no new load.
            if(!loadedMap.contains(map, false)){
                // With AssetsValues.performance below 2 the cache holds one map; otherwise it
                // holds three. At 1 with [a], loading b evicts a and leaves [b]. At 2 with [a, b,
                // c], loading d evicts a and leaves [b, c, d].
                if(AssetsValues.performance < 2){
                    // Evicting before the add brings the size back to the bound once the new path
                    // is added.
                    if(loadedMap.size >= 1){
                        unloadOneLoadedMap();
                    }
                } else {
                    if(loadedMap.size >= 3){
                        unloadOneLoadedMap();
                    }
                }
                // The path is recorded before the load request, so it counts toward the bound from
                // this call on.
                loadedMap.add(map);
                // Loads the path as ManagerUIEditor through the shared manager. Eviction later
                // unloads it from that same manager, because unloadOneLoadedMap checks the shared
                // manager first.
                MyAssets.getManager().load(map, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            }
        } else {
            // Follows the same cache rules as the shared branch. Because loadedMap is common to
            // both branches, local and shared maps compete for the same slots, and an equal path
            // cannot be loaded in both.
            if(!loadedMap.contains(map, false)){
                if(AssetsValues.performance < 2){
                    if(loadedMap.size >= 1){
                        unloadOneLoadedMap();
                    }
                } else {
                    if(loadedMap.size >= 3){
                        unloadOneLoadedMap();
                    }
                }
                loadedMap.add(map);
                // The local manager is passed inside the parameter as well as used for the load.
                // Eviction unloads from it only when the shared manager does not report the same
                // path.
                MyAssets.getLocal().load(map, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter(localPath, MyAssets.getLocal()));
            }
        }
    }

    /**
     * One MapData per entry, each built from a number and a string. There are 34 entries, all with
     * 30 except the last, which has 40.
     */
    public MapData[] mapDataB = new MapData[]{
        new MapData(30, "UNITED STATES"),
        new MapData(30,"CANADA"),
        new MapData(30,"BRAZIL"),
        new MapData(30,"SPAIN"),

        new MapData(30,"UNITED KINGDOM"),
        new MapData(30,"FRANCE"),
        new MapData(30,"SWITZERLAND"),
        new MapData(30,"DENMARK"),

        new MapData(30,"ITALY"),
        new MapData(30,"GERMANY"),
        new MapData(30,"AUSTRIA"),
        new MapData(30,"RUSSIA"),

        new MapData(30,"JAPAN"),
        new MapData(30,"AUSTRALIA"),
        new MapData(30,"SAUDI"),
        new MapData(30,"EGYPT"),

        new MapData(30,"SINGAPORE"),
        new MapData(30,"SOUTH KOREA"),
        new MapData(30,"MEXICO"),
        new MapData(30,"INDIA"),
        new MapData(30,"SWEDEN"),
        new MapData(30,"ARGENTINA"),

        new MapData(30,"PORTUGAL"),
        new MapData(30,"THAILAND"),
        new MapData(30,"TURKEY"),
        new MapData(30,"PERU"),
        new MapData(30,"MALAYSIA"),
        new MapData(30,"MOROCCO"),

        new MapData(30,"ISRAEL"),
        new MapData(30,"GREECE"),
        new MapData(30,"NETHERLANDS"),
        new MapData(30,"UKRAINE"),
        new MapData(30,"NEW ZEALAND"),
        new MapData(40,"VIETNAM"),
    };

    /**
     * Groups of two-point lines: the outer index picks a group, the middle index a line, and each
     * line holds two points. Every second point has x of -720 or 2000, or y of -580 or 1300, which
     * lies outside the range of the first points (x 95 to 1135, y 103 to 628). Lines in a group
     * often share a first point; for example, both lines of the second group start at (850, 103).
     * Only the first fourteen groups hold lines, so reading [i][0] on a later group throws
     * ArrayIndexOutOfBoundsException, while looping over one yields nothing.
     */
    public Vector2[][][] planeLine = new Vector2[][][]{
        new Vector2[][]{
            new Vector2[]{
                new Vector2(95, 628),
                new Vector2(-556, 1300),
            },
            new Vector2[]{
                new Vector2(1135, 476),
                new Vector2(2000, -314),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(850, 103),
                new Vector2(2000, -245),
            },
            new Vector2[]{
                new Vector2(850, 103),
                new Vector2(-513, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(898, 430),
                new Vector2(2000, 1026),
            },
            new Vector2[]{
                new Vector2(898, 430),
                new Vector2(2000, 271),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(530, 442),
                new Vector2(-720, 627),
            },
            new Vector2[]{
                new Vector2(1012, 500),
                new Vector2(2000, 104),
            },
            new Vector2[]{
                new Vector2(1012, 500),
                new Vector2(1235, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(730, 139),
                new Vector2(2000, 549),
            },
            new Vector2[]{
                new Vector2(730, 139),
                new Vector2(2000, -79),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(615, 589),
                new Vector2(2000, 870),
            },
            new Vector2[]{
                new Vector2(615, 589),
                new Vector2(-720, 862),
            },
            new Vector2[]{
                new Vector2(510, 277),
                new Vector2(-720, 564),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(316, 478),
                new Vector2(-720, 737),
            },
            new Vector2[]{
                new Vector2(695, 597),
                new Vector2(1936, 1300),
            },
            new Vector2[]{
                new Vector2(869, 241),
                new Vector2(1688, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(316, 478),
                new Vector2(-720, 736),
            },
            new Vector2[]{
                new Vector2(844, 252),
                new Vector2(2000, 693),
            },
            new Vector2[]{
                new Vector2(844, 252),
                new Vector2(1427, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(683, 330),
                new Vector2(2000, 952),
            },
            new Vector2[]{
                new Vector2(683, 330),
                new Vector2(-720, 516),
            },
            new Vector2[]{
                new Vector2(683, 330),
                new Vector2(-160, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(449, 404),
                new Vector2(-720, 410),
            },
            new Vector2[]{
                new Vector2(767, 451),
                new Vector2(2000, 882),
            },
            new Vector2[]{
                new Vector2(767, 451),
                new Vector2(1338, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(428, 308),
                new Vector2(-720, 872),
            },
            new Vector2[]{
                new Vector2(1099, 488),
                new Vector2(2000, 830),
            },
            new Vector2[]{
                new Vector2(1099, 488),
                new Vector2(2000, -366),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(191, 347),
                new Vector2(-720, 52),
            },
            new Vector2[]{
                new Vector2(191, 347),
                new Vector2(396, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(525, 211),
                new Vector2(-720, 109),
            },
            new Vector2[]{
                new Vector2(675, 227),
                new Vector2(2000, 690),
            },
            new Vector2[]{
                new Vector2(675, 227),
                new Vector2(1635, -580),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(921, 219),
                new Vector2(2000, 593),
            },
            new Vector2[]{
                new Vector2(921, 219),
                new Vector2(1865, -580),
            },
            new Vector2[]{
                new Vector2(707, 178),
                new Vector2(-720, 60),
            },
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },
    };
    /**
     * Uses the same group and line indexing as planeLine, but each line holds four points. Groups
     * 6 and 10 (zero-based) are empty even though later groups hold lines, so the first empty
     * group does not mark the end of the data. The trailing groups are empty as well. Several
     * lines in a group can share a first point, such as the three lines of group 1 that all start
     * at (1114, 280).
     */
    public Vector2[][][] shipLine = new Vector2[][][]{
        new Vector2[][]{
            new Vector2[]{
                new Vector2(1142, 324),
                new Vector2(1285, 312),
                new Vector2(1595, 687),
                new Vector2(1555, 825),
            },
            new Vector2[]{
                new Vector2(791, 76),
                new Vector2(801, -38),
                new Vector2(1174, -376),
                new Vector2(1289, -376),
            },
            new Vector2[]{
                new Vector2(53, 386),
                new Vector2(-68, 269),
                new Vector2(-17, -368),
                new Vector2(121, -464),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(1114, 280),
                new Vector2(1299, 314),
                new Vector2(1438, 799),
                new Vector2(1300, 926),
            },
            new Vector2[]{
                new Vector2(1114, 280),
                new Vector2(1234, 228),
                new Vector2(1740, 439),
                new Vector2(1788, 561),
            },
            new Vector2[]{
                new Vector2(1114, 280),
                new Vector2(1237, 187),
                new Vector2(1228, -357),
                new Vector2(1103, -446),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(941, 490),
                new Vector2(1025, 581),
                new Vector2(1052, 1151),
                new Vector2(976, 1249),
            },
            new Vector2[]{
                new Vector2(698, 105),
                new Vector2(1033, 63),
                new Vector2(1566, 833),
                new Vector2(1408, 1132),
            },
            new Vector2[]{
                new Vector2(698, 105),
                new Vector2(931, 176),
                new Vector2(1428, -315),
                new Vector2(1361, -549),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(304, 602),
                new Vector2(58, 585),
                new Vector2(-168, 1),
                new Vector2(3, -178),
            },
            new Vector2[]{
                new Vector2(304, 602),
                new Vector2(122, 495),
                new Vector2(-80, -359),
                new Vector2(35, -537),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(807, 231),
                new Vector2(1017, 283),
                new Vector2(1113, 806),
                new Vector2(934, 929),
            },
            new Vector2[]{
                new Vector2(509, 40),
                new Vector2(291, 121),
                new Vector2(-172, -306),
                new Vector2(-108, -530),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(426, 156),
                new Vector2(275, 281),
                new Vector2(-411, 117),
                new Vector2(-489, -63),
            },
            new Vector2[]{
                new Vector2(865, 99),
                new Vector2(909, 2),
                new Vector2(735, -378),
                new Vector2(632, -408),
            },
        },

        new Vector2[][]{

        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(367, 581),
                new Vector2(486, 636),
                new Vector2(561, 1077),
                new Vector2(466, 1168),
            },
            new Vector2[]{
                new Vector2(816, 171),
                new Vector2(978, 15),
                new Vector2(1603, 207),
                new Vector2(1649, 428),
            },
            new Vector2[]{
                new Vector2(286, 235),
                new Vector2(76, 279),
                new Vector2(-168, -104),
                new Vector2(-40, -275),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(665, 594),
                new Vector2(668, 519),
                new Vector2(903, 318),
                new Vector2(978, 326),
            },
            new Vector2[]{
                new Vector2(795, 228),
                new Vector2(608, 117),
                new Vector2(-495, 150),
                new Vector2(-675, 272),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(484, 579),
                new Vector2(302, 570),
                new Vector2(92, 975),
                new Vector2(204, 1118),

            },
            new Vector2[]{
                new Vector2(833, 613),
                new Vector2(977, 640),
                new Vector2(1179, 1096),
                new Vector2(1103, 1221),
            },
        },

        new Vector2[][]{
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(1172, 603),
                new Vector2(1271, 664),
                new Vector2(1799, 587),
                new Vector2(1877, 500),
            },
            new Vector2[]{
                new Vector2(1250, 292),
                new Vector2(1357, 177),
                new Vector2(1235, -331),
                new Vector2(1086, -384),
            },
            new Vector2[]{
                new Vector2(1172, 187),
                new Vector2(1254, 282),
                new Vector2(1756, 293),
                new Vector2(1842, 203),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(557, 306),
                new Vector2(490, 275),
                new Vector2(289, 403),
                new Vector2(289, 476),
            },
            new Vector2[]{
                new Vector2(460, 120),
                new Vector2(502, 36),
                new Vector2(515, -477),
                new Vector2(478, -563),
            },
            new Vector2[]{
                new Vector2(852, 605),
                new Vector2(1006, 690),
                new Vector2(1764, 508),
                new Vector2(1863, 363),
            },
        },

        new Vector2[][]{
            new Vector2[]{
                new Vector2(309, 208),
                new Vector2(46, 202),
                new Vector2(-163, 721),
                new Vector2(29, 899),
            },
            new Vector2[]{
                new Vector2(798, 49),
                new Vector2(655, 16),
                new Vector2(158, -518),
                new Vector2(136, -663),
            },
            new Vector2[]{
                new Vector2(968, 360),
                new Vector2(1157, 379),
                new Vector2(1737, 1003),
                new Vector2(1741, 1192),
            },
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },

        new Vector2[][]{
        },
    };

    /**
     * Public and non-final, so it can be changed after construction; it starts at 767.
     */
    public float offsetY = 767;
    /**
     * Five points, one per index, matching the five-entry rodePoss and rodeGrayPoss by index.
     * Their y values rise in order from 162 to 724.
     */
    public Vector2[] levelGroupPoss = new Vector2[]{
        new Vector2(238, 162),
        new Vector2(494, 248),
        new Vector2(567, 448),
        new Vector2(359, 581),
        new Vector2(152, 724),
    };
    /**
     * Index i lines up with levelGroupPoss[i], and y rises from 66.5 to 636.
     */
    public Vector2[] rodePoss = new Vector2[]{
        new Vector2(166.5f, 66.5f),
        new Vector2(369, 198.5f),
        new Vector2(560.5f, 337),
        new Vector2(475, 532),
        new Vector2(241, 636),
    };
    /**
     * Each point lies within 7.5 units on each axis of the rodePoss point at the same index. For
     * index 0 the offset is (169 - 166.5, 61.5 - 66.5) = (2.5, -5).
     */
    public Vector2[] rodeGrayPoss = new Vector2[]{
        new Vector2(169, 61.5f),
        new Vector2(369.5f, 199.5f),
        new Vector2(553.5f, 339),
        new Vector2(472.5f, 527.5f),
        new Vector2(243.5f, 640.5f),
    };
    /**
     * Never assigned in this class, so it stays null until other code sets it, and reading its
     * length before then throws NullPointerException.
     */
    public int[] front;
}
