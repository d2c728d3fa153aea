/*
 * parseConfig must run before convertProfile. It fills two stores: a map from each lower-cased
 * option name to every occurrence's tokens, and the raw option lines. convertProfile then reads
 * single values from the last occurrence of each option, builds one connection per remote line and
 * picks an auth type from which options are present. Inline blocks such as <ca> become an option
 * whose one argument is the block body.
 */
package mobi.evnetor.gamingvpn.base.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an OpenVPN config text (options one per line, inline files as <tag>...</tag>) and turns
 * it into a VpnProfile.
 */
public class ConfigParser {
    /**
     * Insertion order is kept, and a repeated option keeps all of its occurrences, each as its own
     * token list with the option name at index 0.
     */
    private final Map<String, List<List<String>>> options = new LinkedHashMap<>();
    /**
     * Holds only plain option lines, trimmed. Comments, blank lines and inline blocks are left
     * out.
     */
    private final List<String> lines = new ArrayList<>();

    public void parseConfig(String config) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(config));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            // Inline file: everything up to the closing tag is the option's single argument.
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                // The tag keeps its case here, but addOption lower-cases it for the key.
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                // Each body line keeps its original spacing and gets a trailing newline. If the
                // closing tag never comes, the block runs to the end of the text.
                while ((inner = reader.readLine()) != null && !inner.trim().equals("</" + tag + ">")) {
                    body.append(inner).append('\n');
                }
                List<String> args = new ArrayList<>();
                args.add(tag);
                args.add(body.toString());
                addOption(args);
                continue;
            }
            lines.add(line);
            List<String> args = new ArrayList<>();
            // For example, "remote host 443 udp" becomes [remote, host, 443, udp], so index 1 is
            // the first argument.
            for (String part : line.split("\\s+")) {
                args.add(part);
            }
            addOption(args);
        }
    }

    private void addOption(List<String> args) {
        String key = args.get(0).toLowerCase();
        List<List<String>> list = options.get(key);
        if (list == null) {
            list = new ArrayList<>();
            options.put(key, list);
        }
        list.add(args);
    }

    /**
     * Reads from the last occurrence only, so a later line overrides an earlier one. It returns
     * null when the option is absent or has no token at that index.
     */
    private String getArg(String key, int index) {
        List<List<String>> list = options.get(key);
        if (list == null || list.isEmpty() || list.get(list.size() - 1).size() <= index) {
            return null;
        }
        return list.get(list.size() - 1).get(index);
    }

    public VpnProfile convertProfile() throws IOException {
        VpnProfile profile = new VpnProfile();
        profile.configLines.addAll(lines);

        // A missing proto gives String.valueOf(null), which is "null", so UDP is used. "proto
        // tcp-client" reduces to "tcp", which gives TCP.
        boolean udp = !"tcp".equals(String.valueOf(getArg("proto", 1)).replace("-client", ""));
        String port = getArg("port", 1);
        List<List<String>> remotes = options.get("remote");
        if (remotes == null || remotes.isEmpty()) {
            throw new IOException("No remote in config");
        }
        for (List<String> remote : remotes) {
            VpnProfile.Connection connection = new VpnProfile.Connection();
            connection.serverName = remote.get(1);
            // The port comes from the remote line first, then from the port option, then from the
            // default 1194.
            connection.serverPort = remote.size() > 2 ? remote.get(2) : (port != null ? port : "1194");
            // A fourth token on the remote line overrides the global protocol. Both "tcp" and
            // "tcp-client" start with tcp.
            connection.useUdp = remote.size() > 3 ? !remote.get(3).startsWith("tcp") : udp;
            profile.connections.add(connection);
        }

        profile.caCert = getArg("ca", 1);
        profile.clientCert = getArg("cert", 1);
        profile.clientKey = getArg("key", 1);
        profile.tlsAuthKey = getArg("tls-auth", 1) != null ? getArg("tls-auth", 1) : getArg("tls-crypt", 1);
        profile.cipher = getArg("cipher", 1);
        profile.auth = getArg("auth", 1);
        // Assigned only when dev is given, so the profile's default device stays otherwise.
        if (getArg("dev", 1) != null) {
            profile.device = getArg("dev", 1);
        }

        // The checks run in order: pkcs12, then secret, then a client cert, then user-pass alone.
        // With none of them present, authType keeps the profile's default.
        boolean userPass = options.containsKey("auth-user-pass");
        if (options.containsKey("pkcs12")) {
            profile.authType = userPass ? VpnProfile.TYPE_USERPASS_PKCS12 : VpnProfile.TYPE_PKCS12;
        } else if (options.containsKey("secret")) {
            profile.authType = VpnProfile.TYPE_STATICKEYS;
        } else if (profile.clientCert != null) {
            profile.authType = userPass ? VpnProfile.TYPE_USERPASS_CERTIFICATES : VpnProfile.TYPE_CERTIFICATES;
        } else if (userPass) {
            profile.authType = VpnProfile.TYPE_USERPASS;
        }
        profile.name = profile.connections.get(0).serverName;
        return profile;
    }
}
