// Stand-in for BluetoothPort of the Sewoo label printer SDK (com.sewoo.port), a device library
// that is not rebuilt here: the process-wide connection to one Bluetooth printer, opened by
// funcoes.Impressora_BT and written to by ZPLPrinter. The printer at the other end is simulated:
// what it receives is appended to a file (see FILE_PROPERTY), so a printed label can be read back.
package com.sewoo.port.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One connection for the whole process (getInstance). connect succeeds only for a valid address
 * of a device paired with this hand-held (the default adapter's bonded devices; under Robolectric,
 * ShadowBluetoothAdapter.setBondedDevices); anything else throws IOException, as an unreachable
 * printer does.
 */
public class BluetoothPort {

    /**
     * System property naming the file the simulated printer prints to (bytes appended as
     * received, one label after another). Default: java.io.tmpdir/sewoo-impressora.zpl.
     */
    public static final String FILE_PROPERTY = "sewoo.impressora";

    private static final BluetoothPort INSTANCE = new BluetoothPort();

    private String address;

    private BluetoothPort() {
    }

    public static BluetoothPort getInstance() {
        return INSTANCE;
    }

    /** The file the simulated printer prints to. */
    public static File outputFile() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return new File(System.getProperty("java.io.tmpdir"), "sewoo-impressora.zpl");
        }
        return new File(path);
    }

    public boolean isValidAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }

    public synchronized void connect(BluetoothDevice device) throws IOException {
        connect(device.getAddress());
    }

    public synchronized void connect(String address) throws IOException {
        if (!isValidAddress(address)) {
            throw new IOException("Invalid Bluetooth address: " + address);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IOException("Bluetooth is not supported");
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (address.equalsIgnoreCase(device.getAddress())) {
                this.address = device.getAddress();
                return;
            }
        }
        throw new IOException("Connection failed: " + address + " is not a paired device");
    }

    public synchronized boolean isConnected() {
        return address != null;
    }

    /** The address of the connected printer, or null. */
    public synchronized String getAddress() {
        return address;
    }

    public synchronized void disconnect() throws IOException {
        address = null;
    }

    /** Sends bytes to the connected printer, which prints them to outputFile(). */
    public synchronized void write(byte[] data) throws IOException {
        if (address == null) {
            throw new IOException("Not connected");
        }
        try (OutputStream out = new FileOutputStream(outputFile(), true)) {
            out.write(data);
        }
    }
}
