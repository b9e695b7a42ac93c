package br.com.ixrodor.coletor.etiquetas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.sewoo.port.android.BluetoothPort;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.menus.MenuImpressao;
import servidor.Servidor;

/**
 * The printer for the label tests: one paired device (IMPRESSORA), the Sewoo stand-in printing
 * to a file of this test, no connection left from an earlier test.
 */
public abstract class TesteImpressora extends TesteColetor {
    protected static final String IMPRESSORA = "00:11:22:AA:BB:CC";
    protected File papel;

    @Before
    public void prepararImpressora() throws IOException {
        papel = File.createTempFile("impressora", ".zpl");
        papel.delete();
        System.setProperty(BluetoothPort.FILE_PROPERTY, papel.getPath());
        BluetoothPort.getInstance().disconnect();
        parear(IMPRESSORA);
    }

    @After
    public void limparImpressora() {
        papel.delete();
        System.clearProperty(BluetoothPort.FILE_PROPERTY);
    }

    /** Pairs these devices with the hand-held (replacing the earlier ones). */
    protected void parear(String... enderecos) {
        Set<BluetoothDevice> pareados = new LinkedHashSet<>();
        for (String e : enderecos) {
            BluetoothDevice d = ShadowBluetoothDevice.newInstance(e);
            shadowOf(d).setName("ZPL " + e.substring(e.length() - 2));
            pareados.add(d);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(pareados);
    }

    /** Logs in with a printer configured, opens Consultar → printer icon, connects the first device. */
    protected Activity menuImpressao(String login, String senha) throws IOException {
        configurar("0", "1");
        abrirMenu(login, senha, R.id.imgMenuConsultar);
        clicar(R.id.configurar_bluetooth_img);
        tocar(R.id.ListView01, 0);
        Activity menu = clicar(R.id.ButtonConnectBT);
        assertTrue(String.valueOf(menu), menu instanceof MenuImpressao);
        return menu;
    }

    /** What the printer has printed so far. */
    protected String impresso() throws IOException {
        return papel.exists() ? new String(Files.readAllBytes(papel.toPath()), StandardCharsets.ISO_8859_1) : "";
    }

    /** The newest entry of the server's label log. */
    protected JSONObject ultimoLog() {
        JSONArray log = Servidor.armazem().lista("log_etiquetas");
        return log.length() == 0 ? null : log.optJSONObject(log.length() - 1);
    }
}
