/*
 * Converts a file of <SYNC>-tagged subtitles into SRT. convert reads the source whole, splits it
 * into one item per SYNC tag, turns each item's time and text into SubtitleCue entries, then
 * writes them as numbered SRT blocks to the target path. A parse failure is printed and the cues
 * built before it are still written; I/O failures are printed and never reach the caller.
 */
package com.pridalio.comico.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SubtitleConverter {

    /**
     * One output cue; times are milliseconds taken from SYNC tags, and text keeps any <BR>
     * markers.
     */
    private static class SubtitleCue{
        long startTime;
        long endTime;
        String text;
    }

    public static void convert(String from, String to){
        FileInputStream fis;
        InputStreamReader isr;
        BufferedReader br;

        File fromFile = new File(from);
        // A missing source leaves the target untouched and returns silently.
        if (fromFile.exists()){
            File toFile = new File(to);
            try {
                // The target is created before parsing, so a new target stays empty when no cue is
                // found.
                if(!toFile.exists()) {
                    toFile.createNewFile();
                }

                ArrayList<SubtitleCue> subtitles = new ArrayList<SubtitleCue>();

                fis = new FileInputStream(fromFile);
                String line;
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);

                StringBuilder builder = new StringBuilder();
                try {
                    // readLine drops line terminators, so each line is re-joined with \n whatever
                    // the source used.
                    while ((line = br.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                } catch (IOException e) {
                    fis.close();
                    throw e;
                }

                String garbled = builder.toString();
                if (garbled != null){
                    try{
                        // Keeps text from the first "<SYNC" up to the last "</BODY>"; if either
                        // marker is absent indexOf gives -1, substring throws, and the catch below
                        // leaves no cues.
                        garbled = garbled.substring(garbled.indexOf("<SYNC"), garbled.lastIndexOf("</BODY>"));
                        int garbledLen = garbled.length();
                        int startIndex = 0;
                        int endIndex = 0;

                        int idx;
                        int idx_s;
                        ArrayList<String> items = new ArrayList<String>();

                        // Each item runs from a "<SYNC" to just past the next "SYNC>" (such as the
                        // end of "</SYNC>"), or else to the following "<SYNC" or the end. The loop
                        // stops once five or fewer characters remain.
                        while (endIndex+5 < garbledLen ) {
                            idx = garbled.indexOf("<SYNC", startIndex);
                            if (idx < 0)
                                break;
                            idx_s = garbled.indexOf("SYNC>", startIndex);
                            if (idx_s >= 0){
                                endIndex = idx_s + 5;
                            } else {
                                endIndex = garbled.indexOf("<SYNC", idx+5);
                                if (endIndex < 0)
                                    endIndex = garbled.length();
                            }
                            String item = garbled.substring(idx, endIndex);

                            items.add(item);
                            startIndex = endIndex;
                        }

                        if (items.size() > 0){
                            SubtitleCue subs = null;
                            boolean foundStart = false;
                            int subsCnt = 0;
                            for (int i=0; i<items.size(); i++){
                                String item = items.get(i);
                                if (item != null && item.length() > 1){
                                    // The time is what sits between the first "=" and the next
                                    // ">", quotes removed: <SYNC Start="1500"> gives 1500. Any
                                    // other text there, such as a second attribute, makes
                                    // parseLong throw and ends parsing at this item.
                                    int tmstart = item.indexOf("=") + 1;
                                    int tmend = item.indexOf(">", tmstart);
                                    long timer = Long.parseLong(item.substring(tmstart, tmend).replaceAll("\"", ""));
                                    int lineStart = tmend + 1;
                                    int lineEnd = item.indexOf("</SYNC>");
                                    if (lineEnd < 0)
                                        lineEnd = item.length();
                                    String line2 = item.substring(lineStart, lineEnd);
                                    // Skips past the first ">" (the <P> tag) and stops at "</P>";
                                    // with no ">" indexOf gives -1 and the text starts at 0.
                                    int subtitleStart = line2.indexOf(">") + 1;
                                    int subtitleEnd = line2.indexOf("</P>");
                                    if (subtitleEnd < 0)
                                        subtitleEnd = line2.length();
                                    String subtitle =line2.substring(subtitleStart, subtitleEnd);

                                    int fontstart;
                                    // Removes every opening <Font ...> tag, all copies of it at
                                    // once; matching here and below is case-sensitive.
                                    while ((fontstart = subtitle.indexOf("<Font")) >= 0){
                                        int fontend = subtitle.indexOf(">", fontstart+5) + 1;
                                        subtitle = subtitle.replace(subtitle.substring(fontstart, fontend), "");
                                    }
                                    subtitle = subtitle.replaceAll("</Font>", "");
                                    // Newlines are removed so multi-line text joins into one line,
                                    // and the three <br> spellings become <BR>.
                                    subtitle = subtitle.replaceAll("\n", "");
                                    subtitle = subtitle.replaceAll("<br />", "<BR>");
                                    subtitle = subtitle.replaceAll("<br/>", "<BR>");
                                    subtitle = subtitle.replaceAll("<br>", "<BR>");

                                    // A SYNC whose text starts with &nbsp; only closes the open
                                    // cue; any other SYNC closes it and opens a new one. SYNCs at
                                    // 1500 "Hi" and 3000 "&nbsp;" give one cue from 1500 to 3000
                                    // holding "Hi". A cue never closed keeps endTime 0.
                                    if (subtitle.startsWith("&nbsp;")) {
                                        // A &nbsp; SYNC with no open cue is ignored; subsCnt
                                        // always equals subtitles.size() here.
                                        if (foundStart && subsCnt > 0){
                                            foundStart = false;
                                            subs = subtitles.get(subsCnt-1);
                                            subs.endTime = timer;

                                            subs = null;
                                        }
                                    } else {
                                        if (foundStart && subsCnt > 0){
                                            subs = subtitles.get(subsCnt-1);
                                            subs.endTime = timer;
                                        }
                                        subs = new SubtitleCue();
                                        subs.startTime = timer;
                                        subs.text = subtitle;
                                        subtitles.add(subs);
                                        foundStart = true;
                                        ++subsCnt;
                                    }
                                }
                            }
                        }
                    }catch(Exception e){
                        // Cues added before the failure stay in subtitles and are still written.
                        e.printStackTrace();
                    }
                }
                // This close covers the normal path; the read-error path closes fis itself before
                // rethrowing.
                fis.close();

                String subtitleString = null;
                FileOutputStream fos = null;
                BufferedWriter writer;

                if (subtitles.size() > 0){
                    // UTC formatting turns a millisecond count into elapsed time: 3723004 becomes
                    // 01:02:03,004. HH is hour of day, so 24 hours or more wraps to 00.
                    SimpleDateFormat sdfInput = new SimpleDateFormat("HH:mm:ss,SSS");
                    sdfInput.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    Date date = new Date();

                    StringBuilder subtitlesBuffer = new StringBuilder();
                    int index = 1;

                    // Each block is index, time line, text, then a blank line, e.g.
                    // "1\n00:00:01,500 --> 00:00:03,000\nHi\n\n"; numbering starts at 1.
                    for (SubtitleCue sub : subtitles) {
                        subtitlesBuffer.append(Integer.toString(index));
                        subtitlesBuffer.append("\n");

                        date.setTime(sub.startTime);
                        String stime = sdfInput.format(date);

                        subtitlesBuffer.append(stime);
                        subtitlesBuffer.append(" --> ");

                        date.setTime(sub.endTime);
                        String etime = sdfInput.format(date);

                        subtitlesBuffer.append(etime);
                        subtitlesBuffer.append("\n");
                        subtitlesBuffer.append(sub.text);
                        subtitlesBuffer.append("\n\n");
                        ++index;
                    }

                    subtitleString = subtitlesBuffer.toString();
                    if (subtitleString != null && subtitleString.length() > 0) {

                        // FileOutputStream truncates an existing target, so old content is
                        // replaced only when cues were built.
                        fos = new FileOutputStream(toFile);
                        writer = new BufferedWriter(new OutputStreamWriter(fos));
                        try {
                            writer.write(subtitleString, 0, subtitleString.length());
                            // The flush is what pushes buffered text to fos, since the writer
                            // itself is not closed and fos.close below would not flush it.
                            writer.flush();
                        } catch (IOException e) {
                            fos.close();
                            throw e;
                        }
                    }
                }

                if (fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                // Failures are only printed; the caller gets no signal, and the target may be
                // empty or partly written.
                e.printStackTrace();
            }
        }

    }
}
