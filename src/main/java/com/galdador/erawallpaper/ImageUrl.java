/*
 * Holds the image addresses for every wallpaper category in static tables and picks the right
 * table from a category name. Each of the twelve categories has a 1000-row table with five columns
 * per row. LoadImageUrl fills rows from the category's XML, with column 0 holding the small image
 * and column 1 the full one, and the adapters read them back by row and category. getUrl,
 * getSmallUrl and getLength map a category name to its table, so a category must be added to all
 * three switches and to LoadImageUrl.image to be reachable. Rows that have not been filled read as
 * null.
 */
package com.galdador.erawallpaper;

public class ImageUrl {
    /**
     * Rows are entry indexes from 0 to 999; a position outside that range throws
     * ArrayIndexOutOfBoundsException. Only columns 0 and 1 are read or written in the code here.
     */
    public static String[][] LiveUrl = new String[1000][5];
    public static String[][] SuperheroesUrl = new String[1000][5];
    public static String[][] ThreeDUrl = new String[1000][5];
    public static String[][] GirlsUrl = new String[1000][5];
    public static String[][] AnimalsUrl = new String[1000][5];
    public static String[][] NatureUrl = new String[1000][5];
    public static String[][] FlowersUrl = new String[1000][5];
    public static String[][] CarsUrl = new String[1000][5];
    public static String[][] CityUrl = new String[1000][5];
    public static String[][] FoodUrl = new String[1000][5];
    public static String[][] MusicUrl = new String[1000][5];
    public static String[][] SpaceUrl = new String[1000][5];


    /**
     * Column 0 is the small image address for a Live row. The other getSmall methods read column 0
     * of their own table the same way.
     */
    public static String getSmallLiveUrl(int position) {
        return LiveUrl[position][0];
    }

    /**
     * Column 1 is the full-size address. The other non-small getters read column 1 of their own
     * table the same way.
     */
    public static String getLiveUrl(int position) {
        return LiveUrl[position][1];
    }

    public static String getSmallSuperheroesUrl(int position) {
        return SuperheroesUrl[position][0];
    }

    public static String getSuperheroesUrl(int position) {
        return SuperheroesUrl[position][1];
    }

    public static String getSmallThreeDUrl(int position) {
        return ThreeDUrl[position][0];
    }

    public static String getThreeDUrl(int position) {
        return ThreeDUrl[position][1];
    }

    public static String getSmallGirlsUrl(int position) {
        return GirlsUrl[position][0];
    }

    public static String getGirlsUrl(int position) {
        return GirlsUrl[position][1];
    }

    public static String getSmallAnimalsUrl(int position) {
        return AnimalsUrl[position][0];
    }

    public static String getAnimalsUrl(int position) {
        return AnimalsUrl[position][1];
    }

    public static String getSmallNatureUrl(int position) {
        return NatureUrl[position][0];
    }

    public static String getNatureUrl(int position) {
        return NatureUrl[position][1];
    }

    public static String getSmallFlowersUrl(int position) {
        return FlowersUrl[position][0];
    }

    public static String getFlowersUrl(int position) {
        return FlowersUrl[position][1];
    }

    public static String getSmallCarsUrl(int position) {
        return CarsUrl[position][0];
    }

    public static String getCarsUrl(int position) {
        return CarsUrl[position][1];
    }

    public static String getSmallCityUrl(int position) {
        return CityUrl[position][0];
    }

    public static String getCityUrl(int position) {
        return CityUrl[position][1];
    }

    public static String getSmallFoodUrl(int position) {
        return FoodUrl[position][0];
    }

    public static String getFoodUrl(int position) {
        return FoodUrl[position][1];
    }

    public static String getSmallMusicUrl(int position) {
        return MusicUrl[position][0];
    }

    public static String getMusicUrl(int position) {
        return MusicUrl[position][1];
    }

    public static String getSmallSpaceUrl(int position) {
        return SpaceUrl[position][0];
    }

    public static String getSpaceUrl(int position) {
        return SpaceUrl[position][1];
    }

    /**
     * Returns the full-size address for a row of the named category. Names must match exactly,
     * case included, so "nature" is not "Nature" and falls to the default, which reads the Live
     * table. A null name throws NullPointerException from the string switch.
     */
    public static String getUrl(int position, String type) {
        String url;
        switch (type) {
            case "Live":
                url = getLiveUrl(position);
                break;
            case "Superheroes":
                url = getSuperheroesUrl(position);
                break;
            case "ThreeD":
                url = getThreeDUrl(position);
                break;
            case "Girls":
                url = getGirlsUrl(position);
                break;
            case "Animals":
                url = getAnimalsUrl(position);
                break;
            case "Nature":
                url = getNatureUrl(position);
                break;
            case "Flowers":
                url = getFlowersUrl(position);
                break;
            case "Cars":
                url = getCarsUrl(position);
                break;
            case "City":
                url = getCityUrl(position);
                break;
            case "Food":
                url = getFoodUrl(position);
                break;
            case "Music":
                url = getMusicUrl(position);
                break;
            case "Space":
                url = getSpaceUrl(position);
                break;
            // Unknown names read the Live table at the same row, so getUrl(3, "Sky") returns the
            // same value as getLiveUrl(3).
            default:
                url = getLiveUrl(position);
                break;
        }
        return url;
    }

    /**
     * Uses the same name mapping as getUrl but reads column 0, the small address that the adapters
     * load into their cards.
     */
    public static String getSmallUrl(int position, String type) {
        String url;
        switch (type) {
            case "Live":
                url = getSmallLiveUrl(position);
                break;
            case "Superheroes":
                url = getSmallSuperheroesUrl(position);
                break;
            case "ThreeD":
                url = getSmallThreeDUrl(position);
                break;
            case "Girls":
                url = getSmallGirlsUrl(position);
                break;
            case "Animals":
                url = getSmallAnimalsUrl(position);
                break;
            case "Nature":
                url = getSmallNatureUrl(position);
                break;
            case "Flowers":
                url = getSmallFlowersUrl(position);
                break;
            case "Cars":
                url = getSmallCarsUrl(position);
                break;
            case "City":
                url = getSmallCityUrl(position);
                break;
            case "Food":
                url = getSmallFoodUrl(position);
                break;
            case "Music":
                url = getSmallMusicUrl(position);
                break;
            case "Space":
                url = getSmallSpaceUrl(position);
                break;
            default:
                url = getSmallLiveUrl(position);
                break;
        }
        return url;
    }

    /**
     * Returns the row capacity of the category's table, which is 1000 for every category as
     * declared here. It is not the number of rows LoadImageUrl has filled.
     */
    public static int getLength(String type) {
        int len;
        switch (type) {
            case "Live":
                len = LiveUrl.length;
                break;
            case "Superheroes":
                len = SuperheroesUrl.length;
                break;
            case "ThreeD":
                len = ThreeDUrl.length;
                break;
            case "Girls":
                len = GirlsUrl.length;
                break;
            case "Animals":
                len = AnimalsUrl.length;
                break;
            case "Nature":
                len = NatureUrl.length;
                break;
            case "Flowers":
                len = FlowersUrl.length;
                break;
            case "Cars":
                len = CarsUrl.length;
                break;
            case "City":
                len = CityUrl.length;
                break;
            case "Food":
                len = FoodUrl.length;
                break;
            case "Music":
                len = MusicUrl.length;
                break;
            case "Space":
                len = SpaceUrl.length;
                break;
            // Unknown names fall back to the Live table's length, matching the other two lookups.
            default:
                len = LiveUrl.length;
                break;
        }
        return len;
    }
}
