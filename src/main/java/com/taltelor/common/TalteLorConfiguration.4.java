package com.taltelor.common;

import com.taltelor.client.TalteLor;
import com.taltelor.client.TalteLorProtocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Holds client settings whose field values start from the defaults declared in
 * TalteLorClientSettings; changes are written to the "defaults" section of iniFile.
 */
public class TalteLorConfiguration {
    private int autoConnect                            = defaultAutoConnect;
    private int defaultFullScreen                      = TalteLor.retryCount;
    private String backColor                           = TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value();
    private int sipControl                             = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SIP_CONTROL").default_value());
    private int screenOrientation                      = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value());

    IniFile iniFile;

    /**
     * Copies staylink.ini to staylink.bak in the log directory. Both paths join the directory
     * string straight to the file name, so it must end in a separator. Nothing happens unless the
     * ini exists, is a regular file and is readable. An existing backup is overwritten.
     */
    private void makeBackup2() {
        try {
            File ini = new File(FileLogger.getInstance().getLogDirectory() + "staylink.ini");
            File bak = new File(FileLogger.getInstance().getLogDirectory() + "staylink.bak");

            if (ini.exists() && ini.isFile() && ini.canRead()) {
                FileLogger.getInstance().logIfEnabled("[i] makeBackup() is backing up 'staylink.ini'.");
                InputStream in = new FileInputStream(ini);
                OutputStream out = new FileOutputStream(bak);
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so "> 0" ends the copy there.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            // Any I/O failure is only logged and never reaches the caller.
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.makeBackup(): " + e);
        }
    }

    /**
     * Parses a wrapped stream of pairs "C<name>=<value>~" or "D<id>=<value>~". The first and last
     * characters are dropped unwrapped. For example, "!Cfoo=1~D12=abc!" becomes "Cfoo=1~D12=abc",
     * giving foo="1" and id 12="abc". Returns true if any option was written or removed. The file
     * is saved once after the whole scan.
     */
    public boolean processScan2Configure2(String data) {
        boolean settings_changed = false;

        try {
            // Input shorter than two characters, or one holding only the wrapper, throws here or
            // at the first charAt. The catch below then returns false.
            StringBuffer dataBuffer = new StringBuffer(data.substring(1, data.length() - 1));

            String value;
            String deviceSettingName = "";
            int deviceSettingID = 0;
            int indexPos = 0;
            int length;
            int keyPos;
            int valuePos;

            do {
                // After the first pair, indexPos moves past its '~' to 7, where 'D' begins the
                // next pair.
                if (dataBuffer.charAt(indexPos) == 'C') { // alphabetical settings.
                    // A C or D with no '=' after it only advances indexPos by one. Scanning then
                    // goes on from the next character.
                    keyPos = ++indexPos;

                    length = dataBuffer.indexOf("=", keyPos);
                    if (length >= 0) {
                        // Names are matched lower-cased with Locale.US, so the result does not
                        // depend on the device locale.
                        deviceSettingName = dataBuffer.substring(keyPos, length).trim().toLowerCase(Locale.US);

                        valuePos = length + 1;
                        length = dataBuffer.indexOf("~", valuePos);
                        if (length >= 0) {
                            // Keep looking for more ini key/value pairs.
                            value = dataBuffer.substring(valuePos, length);
                            indexPos = length + 1;
                        } else {
                            // Found the last ini key/value pair.
                            value = dataBuffer.substring(valuePos);
                            indexPos = dataBuffer.length();
                        }
                        // Pairs with an empty name or an empty value are skipped without error.
                        if ((deviceSettingName.length() > 0) && (value.length() > 0)) {
                            TalteLorClientSettings cls = TalteLorClientSettings.getSettingByName(deviceSettingName);
                            if (cls != null) {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() " + cls.ini_name() + " = '" + value + "'");
                                // A value equal to the setting's default is removed rather than
                                // stored, so the ini only keeps non-default values. Both branches
                                // mark the settings as changed.
                                if (!value.equals(cls.default_value())) {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Saving new value for " + cls.ini_name() + " = '" + value + "'");
                                    iniFile.setValue("defaults", cls.ini_name(), value);
                                    settings_changed = true;
                                } else {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Removing default value for " + cls.ini_name() + " = '" + value + "'");
                                    iniFile.removeOption("defaults", cls.ini_name());
                                    settings_changed = true;
                                }
                            } else {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Client Setting " + deviceSettingName + " could not be found.");
                            }
                        }
                    }
                } else if (dataBuffer.charAt(indexPos) == 'D') { // numeric settings.
                    keyPos = ++indexPos;

                    length = dataBuffer.indexOf("=", keyPos);
                    if (length >= 0) {
                        try {
                            deviceSettingID = Integer.parseInt(dataBuffer.substring(keyPos, length).trim());
                        } catch (Exception e) {
                            // An unparsable id becomes -1 and is then skipped by the "> 0" check
                            // below.
                            deviceSettingID = -1;
                        }

                        valuePos = length + 1;
                        length = dataBuffer.indexOf("~", valuePos);
                        if (length >= 0) {
                            // Keep looking for more ini key/value pairs.
                            value = dataBuffer.substring(valuePos, length);
                            indexPos = length + 1;
                        } else {
                            // Found the last ini key/value pair.
                            value = dataBuffer.substring(valuePos);
                            indexPos = dataBuffer.length();
                        }
                        if ((deviceSettingID > 0) && (value.length() > 0)) {
                            TalteLorClientSettings cls = TalteLorClientSettings.getSettingByID(deviceSettingID);
                            if (cls != null) {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() ID " + deviceSettingID + " is " + cls.ini_name() + " = '" + value + "'");
                                if (!value.equals(cls.default_value())) {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Saving new value for " + cls.ini_name() + " = '" + value + "'");
                                    iniFile.setValue("defaults", cls.ini_name(), value);
                                    settings_changed = true;
                                } else {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Removing default value for " + cls.ini_name() + " = '" + value + "'");
                                    iniFile.removeOption("defaults", cls.ini_name());
                                    settings_changed = true;
                                }
                            } else {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Client Setting ID " + deviceSettingID + " could not be found.");
                            }
                        }
                    }
                } else {
                    // Skip characters that do not start a setting.
                    indexPos++;
                }
            } while (indexPos < dataBuffer.length());

            if (settings_changed) {
                FileLogger.getInstance().logIfEnabled("[i] saveClientSettings() saving Configuration.");
                iniFile.save();
            }

        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.processScan2Configure(): " + e);
        }
        return settings_changed;
    }

    /**
     * Accepts only data wrapped in '!' whose second character is D or C. Anything else returns ""
     * without loading or saving. Accepted data returns "[settings_saved]" unless an M item or a
     * printer MAC replaces it.
     */
    public String processScannedSettings2(String settingsData) {
        String printerMacAddr = "";
        String postConfigureCommand = "";

        try {
            if ((settingsData.charAt(0) == '!') && (settingsData.charAt(settingsData.length() - 1) == '!') && ((settingsData.charAt(1) == 'D') || (settingsData.charAt(1) == 'C'))) {
                postConfigureCommand = "[settings_saved]";
                FileLogger.getInstance().writeLine("[i] processScannedSettings() processing started.");
                FileLogger.getInstance().writeLine("[i] processScannedSettings() settingsData = " + settingsData);
                String[] settings = settingsData.substring(1, settingsData.length() - 1).split("~");
                int itemCount = settings.length;
                FileLogger.getInstance().writeLine("[i] processScannedSettings() itemCount = " + itemCount);

                FileLogger.getInstance().writeLine("[i] processScannedSettings() loading Configuration.");
                if (loadConfiguration(false)) {
                    String setting;
                    for (int r = 0; r < itemCount; r++) {
                        setting = settings[r];
                        // An empty item, such as one from "~~", throws on charAt and ends all
                        // processing through the outer catch.
                        if ((setting.charAt(0) == 'D') || (setting.charAt(0) == 'C')) {
                            String[] pair = setting.split("=");
                            // Exactly one '=' is required. A value containing '=' is reported as
                            // malformed. So is an empty value, because split drops trailing empty
                            // strings.
                            if (pair.length == 2) {
                                String settingValue = pair[1];
                                String settingName = pair[0].substring(1);
                                TalteLorClientSettings cls = null;
                                if (setting.charAt(0) == 'D') {
                                    // A non-numeric id throws and abandons the remaining items,
                                    // leaving the configuration unsaved.
                                    cls = TalteLorClientSettings.getSettingByID(Integer.parseInt(settingName));
                                } else {
                                    cls = TalteLorClientSettings.getSettingByName(settingName);
                                }

                                if (cls != null) {
                                    FileLogger.getInstance().writeLine("[i] processScannedSettings() Item " + (r + 1) + " is " + cls.ini_name() + " = '" + settingValue + "'");
                                    // The comparison uses the untrimmed value, but the value is
                                    // trimmed when stored.
                                    if (!settingValue.equals(getSettingDefaultValue(cls))) {
                                        // only save non-default values to the ini
                                        if ((cls.getSettingId() == TalteLorClientSettings.DEV_DEVICE_NAME.getSettingId()) && (settingValue.toLowerCase(Locale.US).equals("[null]"))) {
                                            // "[null]" is matched case-insensitively and only for
                                            // the device name.
                                            settingValue = TalteLor.productCode; // reset the machine name just in case.
                                        }
                                        FileLogger.getInstance().writeLine("[i] processScannedSettings() Saving new value for " + cls.ini_name() + " = '" + settingValue + "'");
                                        iniFile.setValue("defaults", cls.ini_name(), settingValue.trim());
                                    } else {
                                        FileLogger.getInstance().writeLine("[i] processScannedSettings() Removing default value for " + cls.ini_name() + " = '" + settingValue + "'");
                                        iniFile.removeOption("defaults", cls.ini_name());
                                    }
                                    // The MAC is captured whether or not it equalled the default
                                    // and was removed.
                                    if (cls.getSettingId() == TalteLorClientSettings.DEV_PRN_RF_MAC.getSettingId()) {
                                        printerMacAddr = settingValue.trim();
                                    }
                                } else {
                                    FileLogger.getInstance().writeLine("[i] processScannedSettings() Client Setting Item " + (r + 1) + " coded as " + settingName + " could not be found.");
                                }
                            } else {
                                FileLogger.getInstance().writeLine("[i] processScannedSettings() Client Setting '" + setting + "' is malformed.");
                            }
                        } else if (setting.charAt(0) == 'M') {
                            postConfigureCommand = setting.substring(1);
                            FileLogger.getInstance().writeLine("[i] processScannedSettings() Post-configuration Command '" + postConfigureCommand + "' is being returned.");
                            break;
                        } else {
                            FileLogger.getInstance().writeLine("[i] processScannedSettings() Client Setting '" + setting + "' is malformed.");
                        }
                    }

                    // A scanned printer MAC resets the RF printer IP to its default. Its
                    // "[prn_rf_mac=...]" command then replaces any M command.
                    if (printerMacAddr.length() > 0) {
                        FileLogger.getInstance().writeLine("[i] processScannedSettings() Resetting RF Printer IP Address to force discovery.");

                        TalteLorClientSettings cls = TalteLorClientSettings.getSettingByID(TalteLorClientSettings.DEV_PRN_RF_IP.getSettingId());
                        iniFile.setValue("defaults", cls.ini_name(), cls.default_value());

                        postConfigureCommand = "[prn_rf_mac=" + printerMacAddr + "]";
                    }

                    FileLogger.getInstance().writeLine("[i] processScannedSettings() saving Configuration.");
                    iniFile.save();

                    // Reloads so the in-memory settings match the file just saved.
                    loadConfiguration(false);

                    return postConfigureCommand;
                } else {
                    FileLogger.getInstance().writeLine("[i] processScannedSettings() Configuration could not be loaded.");
                }
            }
        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.processScannedSettings(): " + e);
        }
        return postConfigureCommand;
    }

    /**
     * Applies settings pushed through the protocol and shows progress on the client screen.
     * Nothing happens unless demo mode is 0. itemCount must not exceed the number of '~'-separated
     * items. Otherwise indexing throws and the catch ends the method before anything is saved.
     */
    public void saveClientSettings2(TalteLorProtocol protocol, int itemCount, String settingsData, String configName) {
        try {
            if (TalteLor.getClientDemoMode() == 0) {
                protocol.startClientProtocol();
                // The first argument is the column and the second the row. These lines fill rows 0
                // to 2.
                protocol.schedulePrintColoredChars(0, 0, 0, 0, 3, "TalteLor v10.0.0".toCharArray());
                protocol.schedulePrintColoredChars(0, 1, 0, 0, 3, "----------------------".toCharArray());
                protocol.schedulePrintColoredChars(0, 2, 0, 0, 3, "Update Client Settings".toCharArray());

                FileLogger.getInstance().writeLine("[i] saveClientSettings() processing started.");
                FileLogger.getInstance().writeLine("[i] saveClientSettings() itemCount = " + itemCount);
                FileLogger.getInstance().writeLine("[i] saveClientSettings() settingsData = " + settingsData);
                FileLogger.getInstance().writeLine("[i] saveClientSettings() configUpdated = " + configName);

                FileLogger.getInstance().writeLine("[i] saveClientSettings() loading Configuration.");
                if (loadConfiguration(false)) {
                    String[] settings = settingsData.split("~");
                    for (int r = 0; r < itemCount; r++) {
                        String setting = settings[r];

                        // The id is parsed from the left three characters. The value is the
                        // remaining length minus three characters.
                        int settingId = Integer.parseInt(StringUtil.left(setting, 3));
                        String settingValue = StringUtil.right(setting, setting.length() - 3);

                        TalteLorClientSettings cls = TalteLorClientSettings.getSettingByID(settingId);
                        if (cls != null) {
                            // Draws one '#' in row 3, at column r, for each recognised item.
                            protocol.schedulePrintColoredChars(r, 3, 0, 0, 3, "#".toCharArray());
                            FileLogger.getInstance().writeLine("[i] saveClientSettings() Item " + (r + 1) + " is " + cls.ini_name() + " = '" + settingValue + "'");
                            if (!settingValue.equals(getSettingDefaultValue(cls))) {
                                // only save non-default values to the ini
                                FileLogger.getInstance().writeLine("[i] saveClientSettings() Saving new value for " + cls.ini_name() + " = '" + settingValue + "'");
                                iniFile.setValue("defaults", cls.ini_name(), settingValue);
                            } else {
                                FileLogger.getInstance().writeLine("[i] saveClientSettings() Removing default value for " + cls.ini_name() + " = '" + settingValue + "'");
                                iniFile.removeOption("defaults", cls.ini_name());
                            }
                        } else {
                            FileLogger.getInstance().writeLine("[i] saveClientSettings() Client Setting Item " + (r + 1) + " numbered " + settingId + " could not be found.");
                        }
                    }

                    // These are always written, even when equal to a default, unlike the per-item
                    // values above.
                    iniFile.setValue("defaults", "auto_connect", "1");
                    iniFile.setValue("defaults", "config_updated", configName.trim());

                    setName(configName.trim());

                    FileLogger.getInstance().writeLine("[i] saveClientSettings() saving Configuration.");
                    iniFile.save();

                    // Only prints the message. No restart is started here.
                    protocol.schedulePrintColoredChars(0, 5, 0, 0, 3, "CLIENT RESTARTING...".toCharArray());

                } else {
                    FileLogger.getInstance().writeLine("[i] saveClientSettings() Configuration could not be loaded.");
                }
            }
        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.saveClientSettings(): " + e);
        }
    }
}
