/*
 * Keeps a local favorites list and a shared counter in Firebase Realtime Database in step.
 * favoriteEntry appends or removes a "position|type" line in favorite.txt, then starts
 * favoriteDatabaseEntry, which raises or lowers the count stored at type/position/count. The
 * database task starts only if no IOException was thrown before it in the file step. IOExceptions
 * are caught and ignored, so callers get no failure signal.
 */
package com.galdador.erawallpaper;

import android.os.AsyncTask;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class FavoriteEntryHandler {

    /**
     * phase must be "insert" or "delete", and any other value does nothing. For example, position
     * 12 with type "Live" gives the entry "12|Live".
     */
    public void favoriteEntry(String phase, int position, String type){

        File sourceFile = new File("/data/data/com.galdador.erawallpaper/favorite.txt");
        File tempFile = new File("/data/data/com.galdador.erawallpaper/tempFile.txt");
        final String line = position + "|" + type + System.getProperty("line.separator");

        if(phase.equals("insert")) {
            FileWriter fw = null;
            BufferedWriter bw = null;
            try {
                // Append mode keeps existing entries. Duplicates are not checked, so inserting the
                // same favorite twice writes two lines.
                fw = new FileWriter(sourceFile, true);
                bw = new BufferedWriter(fw);
                // utmost is 1, so the loop writes the line exactly once.
                int utmost = 1;
                for (int i = 0; i < utmost; i++){
                    bw.write(line);
                }
                new favoriteDatabaseEntry().execute(phase, String.valueOf(position), type);
            } catch (IOException ignored) {
            }finally {
                try{
                    if (bw != null) bw.close();
                    if (fw != null) fw.close();
                }catch (final IOException ignored){}
            }
        }else if(phase.equals("delete")){
            BufferedReader reader = null;
            BufferedWriter writer = null;
            try {
                reader = new BufferedReader(new FileReader(sourceFile));
                // The temp file is overwritten on each delete, so no copy from an earlier run
                // carries over.
                writer = new BufferedWriter(new FileWriter(tempFile));
                String entry = position + "|" + type;

                // copy every line except the removed entry into the temp file
                String currentLine;
                while((currentLine = reader.readLine()) != null){
                    // Trimming lets a line with trailing whitespace such as a carriage return
                    // still match. Every matching line is skipped, so duplicates of the entry are
                    // all removed.
                    if(currentLine.trim().equals(entry)) continue;
                    writer.write(currentLine + System.getProperty("line.separator"));
                }
                new favoriteDatabaseEntry().execute(phase, String.valueOf(position), type);
            }catch (final IOException ignored){}finally {
                try {
                    if (reader != null) reader.close();
                    if (writer != null) writer.close();
                    // Both streams are closed first, so the copied lines are flushed before the
                    // temp file takes favorite.txt's place.
                    tempFile.renameTo(sourceFile);

                }catch (final IOException ignored){}
            }
        }
    }

    /**
     * params are (phase, position, type). The task only registers single-value listeners, so
     * doInBackground returns at once and the counter changes happen later in the Firebase
     * callbacks.
     */
    private class favoriteDatabaseEntry extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(final String... params) {

            if(params[0].equals("insert")){
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference(params[2]).child(params[1]);
                final String[] count = new String[1];
                // This listener fills count[0] once, asynchronously. The single-value listener
                // below takes the count from its own snapshot, as it may fire first.
                mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Map<String, Object> values = (Map<String, Object>) dataSnapshot.getValue();
                        if(values != null)
                            count[0] = String.valueOf(values.get("count"));
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
                // Reads the whole type node once. If the position child exists its count is raised
                // by one, for example 4 becomes 5; otherwise the count is created as 1.
                final DatabaseReference mDatabaseC = FirebaseDatabase.getInstance().getReference().child(params[2]);
                mDatabaseC.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild(params[1])) {
                            // parseInt needs the stored count to read as integer text; a stored
                            // number 4 becomes "4".
                            count[0] = String.valueOf(dataSnapshot.child(params[1]).child("count").getValue());
                            mDatabaseC.child(params[1]).child("count").setValue(Integer.parseInt(count[0])+1);
                        }else{
                            mDatabaseC.child(params[1]).child("count").setValue(1);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

            }else if(params[0].equals("delete")){

                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference(params[2]).child(params[1]);
                final String[] count = new String[1];
                mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Map<String, Object> values = (Map<String, Object>) dataSnapshot.getValue();
                        if(values != null)
                            count[0] = String.valueOf(values.get("count"));
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
                final DatabaseReference mDatabaseC = FirebaseDatabase.getInstance().getReference().child(params[2]);
                mDatabaseC.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing position child is left alone. The count is lowered only while
                        // it is above 0, so 1 becomes 0 and 0 stays 0, never going negative.
                        if (dataSnapshot.hasChild(params[1])) {
                            count[0] = String.valueOf(dataSnapshot.child(params[1]).child("count").getValue());
                            if(Integer.parseInt(count[0]) > 0)
                                mDatabaseC.child(params[1]).child("count").setValue(Integer.parseInt(count[0])-1);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
            }

            return null;
        }
    }
}
