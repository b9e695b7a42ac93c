// Stand-in for ZPLPrinter of the Sewoo label printer SDK (com.sewoo.jpos), a device library that
// is not rebuilt here. Only what Funcoes.imprimir_etiqueta calls. A label is collected as ZPL text
// from startPage to endPage and then sent whole to the printer connected through
// com.sewoo.port.android.BluetoothPort (which prints it to its file); with no printer connected
// the label goes nowhere, as with the SDK when no port is open.
package com.sewoo.jpos.printer;

import com.sewoo.port.android.BluetoothPort;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

public class ZPLPrinter {

    /** Character set of the bytes sent (ZPL ^CI0 is a single-byte set). */
    private static final String CHARSET = "ISO-8859-1";

    private final StringBuilder label = new StringBuilder();
    private String setup = "";

    public ZPLPrinter() {
    }

    /** rotation 'N'/'I' (^PO), media type (^MN, e.g. 'Y'), label width and length in dots. */
    public void setupPrinter(char rotation, char mediaType, int width, int height) {
        setup = "^PO" + rotation + "^MN" + mediaType + "^PW" + width + "^LL" + height;
    }

    public void startPage() {
        label.setLength(0);
        label.append("^XA").append(setup);
    }

    /** ^CI: the character set of the following text fields. */
    public void setInternationalFont(int font) {
        label.append("^CI").append(font);
    }

    /**
     * Appends ZPL as given. The app's own ZPL is already a whole ^XA ... ^XZ label, so it is sent
     * wrapped in this class's ^XA/setup ... ^PQn^XZ.
     */
    public void directCommand(String zpl) throws UnsupportedEncodingException {
        label.append(zpl);
    }

    /** Closes the label, printing count copies (^PQ), and sends it to the connected printer. */
    public void endPage(int count) throws UnsupportedEncodingException {
        label.append("^PQ").append(count).append("^XZ");
        byte[] data = label.toString().getBytes(CHARSET);
        label.setLength(0);
        BluetoothPort port = BluetoothPort.getInstance();
        if (!port.isConnected()) {
            return;
        }
        try {
            port.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
