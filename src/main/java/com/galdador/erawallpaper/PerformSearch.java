/*
 * Searches the tags held in the static ImageUrl tables for a typed query. The single static method
 * first blanks the leftover rows of the caller's result table, then walks twelve category tables
 * in a fixed order. Each table row keeps its tag list in column 2, and the method writes one {row
 * number, category name} pair per matching wallpaper into consecutive result rows. A running row
 * counter carries across the categories, so later categories' results follow earlier ones. The
 * caller owns the result array and must size it for every match, and rows after the last match
 * stay null.
 */
package com.galdador.erawallpaper;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the query typed into a TextView against the tags of every wallpaper category
 * and fills the result array with the index and category of each matching wallpaper.
 */

public class PerformSearch {

    /**
     * Works in place on the caller's array and returns nothing. The query is re-read from t at
     * every comparison rather than cached, and results come out grouped by category in the order
     * of the loops below, with rows inside a category in ascending table order.
     */
    protected static void search(TextView t, String searchResultArray[][]) {

        /**
         * t holds the search query, searchResultArray receives {index, category} pairs
         */
        List<String[]> type_of_category_contains_searach_item = new ArrayList<>();
        // Next free row of searchResultArray. It is never reset between the twelve category loops,
        // so each category appends after the previous one, and after the last loop it equals the
        // number of matches. For example, two Live hits and one Space hit fill rows 0 to 2 and
        // leave index at 3.
        int index = 0;


        // clearing previous search result
        /**
         * this will clear all the previous search result each time the search will be performed
         */
        for (int i = 0; searchResultArray[i][0] != null; i++) {
            // Clearing stops at the first row whose index cell is already null, so it depends on
            // earlier calls having filled rows contiguously from row 0, which the single
            // incrementing index below provides.
            searchResultArray[i][0] = null;
            // Both cells are blanked so no stale category label survives next to a null index.
            searchResultArray[i][1] = null;
        }

        // An empty query matches nothing, and the singular/plural fallback below needs a
        // non-empty one.
        if (t.getText().toString().isEmpty())
            return;


        // searching in the Live Wallpaper Database
        for (int i = 0; ImageUrl.LiveUrl[i][2] != null; i++) {
            // The loop ends at the first table row whose column 2 is null, and tags are separated
            // by a comma and one space. add(i, …) inserts this row's split tags at position i, so
            // get(i) below reads exactly this row.
            type_of_category_contains_searach_item.add(i, ImageUrl.LiveUrl[i][2].split(", "));


            // Tags are tried in stored order, and the first one that passes either test ends the
            // scan for this wallpaper.
            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                // Splitting on single spaces lets the first and last words match alone. For
                // example, the tag "sports car" matches "sports car", "Sports" and "CAR", but in
                // "red sports car" the query "sports" matches nothing because middle words are
                // never tested. A one-word tag gives a one-element array, so both word checks
                // equal the whole-tag check.
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    // The stored value is the row number inside LiveUrl as text. Row numbers
                    // restart at 0 in every table, so only the pair of row and category label
                    // identifies a wallpaper.
                    searchResultArray[index][1] = "Live";
                    // Moves to the next free result row. The array must already have a row for
                    // every match across all categories.
                    index++;
                    // Leaving at the first matching tag means one wallpaper yields at most one
                    // result row, even when several of its tags match.
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {
                    // This is a singular/plural fallback, checked against the whole tag only. It
                    // matches when the query plus "s" equals the tag ("car" finds the tag "cars"),
                    // or when the query minus its last character equals the tag ("cars" finds
                    // "car", and so would "carx"). This branch is reached only after the exact
                    // checks fail, and only for a non-empty query.
                    searchResultArray[index][0] = Integer.toString(i);
                    // This writes the same pair as the exact branch, so a fallback hit cannot be
                    // told apart from an exact one in the output.
                    searchResultArray[index][1] = "Live";
                    index++;
                    break;
                }
            }
        }


        // searching in the Superheroes Wallpaper Database
        for (int i = 0; ImageUrl.SuperheroesUrl[i][2] != null; i++) {
            // From the second category on, the list still holds entries from earlier categories.
            // Inserting at i pushes them back one slot, so get(i) still returns this row's tags.
            // For example, after 5 Live rows the list has 5 entries, and add(0, …) here makes
            // entry 0 the tags of Superheroes row 0.
            type_of_category_contains_searach_item.add(i, ImageUrl.SuperheroesUrl[i][2].split(", "));


            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    // These rows follow straight after the Live results because index was not
                    // reset. With two Live matches, the first Superheroes match lands in row 2.
                    searchResultArray[index][1] = "Superheroes";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {
                    // The fallback fills the same single row, so a query "mask" that finds the tag
                    // "masks" still adds this wallpaper once.
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Superheroes";
                    index++;
                    break;
                }
            }
        }


        // searching in the ThreeD Wallpaper Database
        for (int i = 0; ImageUrl.ThreeDUrl[i][2] != null; i++) {
            // ThreeD rows are scanned only after every Superheroes row. The same index text, such
            // as "0", can therefore appear once per category, told apart only by the label in
            // column 1.
            type_of_category_contains_searach_item.add(i, ImageUrl.ThreeDUrl[i][2].split(", "));

            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "ThreeD";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "ThreeD";
                    index++;
                    break;
                }
            }
        }


        // searching in the Girls Wallpaper Database
        for (int i = 0; ImageUrl.GirlsUrl[i][2] != null; i++) {
            // Splitting on ", " needs exactly a comma and one space. A stored list "beach,sunset"
            // stays a single tag that only the whole text matches, while "beach, sunset" gives two
            // tags.
            type_of_category_contains_searach_item.add(i, ImageUrl.GirlsUrl[i][2].split(", "));

            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Girls";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Girls";
                    index++;
                    break;
                }
            }
        }


        // searching in the Animals Wallpaper Database
        for (int i = 0; ImageUrl.AnimalsUrl[i][2] != null; i++) {
            type_of_category_contains_searach_item.add(i, ImageUrl.AnimalsUrl[i][2].split(", "));


            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                // With two adjacent spaces in a tag, split(" ") yields an empty middle element.
                // Only the first and last elements are compared, so that does not change which
                // queries match.
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Animals";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Animals";
                    index++;
                    break;
                }
            }
        }

        // searching in the Nature Wallpaper Database
        for (int i = 0; ImageUrl.NatureUrl[i][2] != null; i++) {
            type_of_category_contains_searach_item.add(i, ImageUrl.NatureUrl[i][2].split(", "));


            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                // compareToIgnoreCase returns 0 only for strings of equal length whose characters
                // match pair by pair ignoring case. These tests are therefore whole-string
                // equality, not prefix or substring matching, and "sun" does not match "sunset".
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Nature";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Nature";
                    index++;
                    break;
                }
            }
        }


        // searching in the Flowers Wallpaper Database
        for (int i = 0; ImageUrl.FlowersUrl[i][2] != null; i++) {
            type_of_category_contains_searach_item.add(i, ImageUrl.FlowersUrl[i][2].split(", "));

            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                // The query is not trimmed, but the fallback's last-character removal drops a
                // trailing space. So "rose " still finds the whole tag "rose", though not a tag
                // where rose is only the first or last word.
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Flowers";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Flowers";
                    index++;
                    break;
                }
            }
        }


        // searching in the Cars Wallpaper Database
        for (int i = 0; ImageUrl.CarsUrl[i][2] != null; i++) {
            type_of_category_contains_searach_item.add(i, ImageUrl.CarsUrl[i][2].split(", "));

            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                // The fallback compares against whole tags only. So "car" finds no tag "sports
                // cars": its last word "cars" is neither "car" nor "car" plus "s" as a whole tag.
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Cars";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {

                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Cars";
                    index++;
                    break;
                }
            }
        }

        // searching in the City Wallpaper Database
        for (int i = 0; ImageUrl.CityUrl[i][2] != null; i++) {
            type_of_category_contains_searach_item.add(i, ImageUrl.CityUrl[i][2].split(", "));


            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "City";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {

                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "City";
                    index++;
                    break;
                }
            }
        }


        // searching in the Food Wallpaper Database
        for (int i = 0; ImageUrl.FoodUrl[i][2] != null; i++) {
            type_of_category_contains_searach_item.add(i, ImageUrl.FoodUrl[i][2].split(", "));

            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Food";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {

                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Food";
                    index++;
                    break;
                }
            }
        }


        // searching in the Music Wallpaper Database
        for (int i = 0; ImageUrl.MusicUrl[i][2] != null; i++) {
            // Tags are split again on every search call and nothing is kept between calls, so
            // changes to the ImageUrl tables show up at the next search.
            type_of_category_contains_searach_item.add(i, ImageUrl.MusicUrl[i][2].split(", "));


            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Music";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {

                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Music";
                    index++;
                    break;
                }
            }
        }


        // searching in the Space Wallpaper Database
        for (int i = 0; ImageUrl.SpaceUrl[i][2] != null; i++) {
            // Space is searched last, so its matches fill the highest result rows.
            type_of_category_contains_searach_item.add(i, ImageUrl.SpaceUrl[i][2].split(", "));


            for (int j = 0; j < type_of_category_contains_searach_item.get(i).length; j++) {
                String[] words = type_of_category_contains_searach_item.get(i)[j].split(" ");
                //checking search query
                if (t.getText().toString().compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().compareToIgnoreCase(words[0]) == 0 || t.getText().toString().compareToIgnoreCase(words[words.length - 1]) == 0) {
                    //adding search result
                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Space";
                    index++;
                    break;

                } else if ((t.getText().toString() + "s").compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0 || t.getText().toString().substring(0, t.getText().toString().length() - 1).compareToIgnoreCase(type_of_category_contains_searach_item.get(i)[j]) == 0) {

                    searchResultArray[index][0] = Integer.toString(i);
                    searchResultArray[index][1] = "Space";
                    index++;
                    break;
                }
            }
        }

    }

}
