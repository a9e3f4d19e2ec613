/*
 * Reads the distribution channel from the bradalix_channel asset file, joining all its lines with
 * no separator between them. Falls back to "0" when the file is missing, unreadable or empty.
 */
package com.bradalix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChannelUtil {

    private static final String CHANNEL_LOG_TAG = "ChannelUtils";

    /**
     * Returned when no channel text can be read.
     */
    private static final String DEFAULT_CHANNEL = "0";

    public static String getChannel(Context context) {
        String channel = readChannelFile(context);
        // An IOException inside readChannelFile leaves the builder empty, so a missing asset also
        // ends here and yields "0".
        if (TextUtils.isEmpty(channel)) {
            return DEFAULT_CHANNEL;
        } else {
            return channel;
        }
    }

    private static String readChannelFile(Context context) {
        StringBuilder channelBuilder = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try{
            // The charset is fixed to UTF-8, so the result does not depend on the device. readLine
            // drops line breaks, so a trailing newline never becomes part of the channel.
            inputStreamReader = new InputStreamReader(context.getAssets().open("bradalix_channel"), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                channelBuilder.append(line);
            }
        }catch (IOException ex) {

        }finally {
            try {
                if (inputStreamReader != null) inputStreamReader.close();
                if (bufferedReader != null) bufferedReader.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Logs the raw text read, which may be empty before the default is applied.
        LOG.i(CHANNEL_LOG_TAG, channelBuilder.toString());
        return channelBuilder.toString();
    }
}
