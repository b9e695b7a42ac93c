/*
 * Lets the user pick or type a Bluetooth printer address, connects to it, and only then starts the
 * next screen for a result. onCreate reads the caller's extras, wires the buttons and fills the
 * list at once. The list row index and the listaEnderecos index point at the same device. A
 * successful connect leads to acionaModulo, whose launch is answered through start_modulo by
 * finalizaActivity. That closes this screen and hands the next screen's result code back to the
 * caller.
 */
package br.com.ixrodor.coletor.funcoes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.menus.MenuImpressao;
import br.com.ixrodor.coletor.movimentar.MovimentarLote;
import br.com.ixrodor.coletor.movimentar.Ressuprimento;

import com.droidbyme.dialoglib.DroidDialog;
import com.sewoo.port.android.BluetoothPort;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the Bluetooth label printer and then opens the module named by moduloExecutor:
 * "menuImprimir" → MenuImpressao, "moverlote" → MovimentarLote, "ressuprimento" → Ressuprimento
 * (both with temImpressora "1"). The paired devices are listed; a tap puts the device's address
 * in the field, which can also be typed. The connection is the SDK's process-wide port, so it
 * stays open for every later print. acls is sent only by some callers and is optional.
 */
@SuppressLint("MissingPermission")
public class Impressora_BT extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private final BluetoothPort bluetoothPort = BluetoothPort.getInstance();
    private EditText editEnderecoBT;
    private Button btConectar, btPesquisar;
    private ListView listaDispositivos;
    /**
     * Kept in step with the rows given to the ListView: position i in the adapter is address i
     * here, which is how a row tap finds its address.
     */
    private final List<String> listaEnderecos = new ArrayList<>();

    /**
     * Copied from the incoming intent and, except for moduloExecutor, pendencia and acls, passed
     * unchanged to whichever screen is opened.
     */
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor, moduloExecutor, pendencia, acls;

    /**
     * When the opened module closes, this screen closes too, with the module's result code.
     */
    ActivityResultLauncher<Intent> start_modulo = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity(result.getResultCode()));

    /**
     * The data returned is this screen's own starting intent, so the caller gets its extras back
     * together with the code.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; finish() here ends the screen after the result is set.
        finalizaActivity(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressora_bt);
        setTitle("Impressora Bluetooth");

        // These six extras must be present: toString() on a missing one throws
        // NullPointerException before the screen is shown.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        moduloExecutor = getIntent().getSerializableExtra("moduloExecutor").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();
        // The pending replenishment path of MenuMovimentar sends no acls.
        acls = getIntent().getSerializableExtra("acls") == null ? "" : getIntent().getSerializableExtra("acls").toString();

        editEnderecoBT = findViewById(R.id.EditTextAddressBT);
        editEnderecoBT.setHint("Endereço da impressora");
        btConectar = findViewById(R.id.ButtonConnectBT);
        btPesquisar = findViewById(R.id.ButtonSearchBT);
        listaDispositivos = findViewById(R.id.ListView01);

        eventos();
        // Runs once on creation so the paired devices show without a tap on Pesquisar.
        listarDispositivos();
    }

    private void eventos() {
        btPesquisar.setOnClickListener(v -> listarDispositivos());
        listaDispositivos.setOnItemClickListener((adapterView, view, itemIndex, l) ->
                editEnderecoBT.setText(listaEnderecos.get(itemIndex)));
        btConectar.setOnClickListener(v -> conectarImpressora());
    }

    // Lista os dispositivos pareados
    private void listarDispositivos() {
        List<String> listaNomes = new ArrayList<>();
        // Cleared before refilling so a repeated search does not append to the old addresses.
        listaEnderecos.clear();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Dispositivo sem Bluetooth!");
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            mensagem.show();
            return;
        }
        // Only devices already paired with the phone are listed. Each row shows the name and, on a
        // second line, the address.
        for (BluetoothDevice dispositivo : bluetoothAdapter.getBondedDevices()) {
            listaNomes.add(dispositivo.getName() + "\n" + dispositivo.getAddress());
            listaEnderecos.add(dispositivo.getAddress());
        }
        listaDispositivos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaNomes));

        // An empty list only shows a toast. The field stays usable so an address can still be
        // typed.
        if (listaNomes.isEmpty()) {
            funcoes.mensagemRapida(this, Toast.LENGTH_LONG, "Nenhum dispositivo pareado!");
        }
    }

    // Conecta a impressora do endereço informado
    private void conectarImpressora() {
        // Trimmed and upper-cased, e.g. " 00:11:aa:bb:cc:dd " becomes "00:11:AA:BB:CC:DD". Android
        // expects Bluetooth addresses in upper-case hex.
        String endereco = editEnderecoBT.getText().toString().trim().toUpperCase();

        if (endereco.equals("")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 3, "Aviso", "Selecione ou informe o endereço da impressora!");
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                editEnderecoBT.requestFocus();
            });
            mensagem.show();
            return;
        }

        try {
            // A new connection replaces the one already open.
            if (bluetoothPort.isConnected()) {
                bluetoothPort.disconnect();
            }
            // Any failure lands in the catch below, which shows the address and the error and
            // returns, so the next screen is never opened without a connection.
            bluetoothPort.connect(endereco);
        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Não foi possível conectar a impressora " + endereco + "! " + erro.getMessage());
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                editEnderecoBT.requestFocus();
            });
            mensagem.show();
            return;
        }

        // Reached only after connect returned without an exception.
        acionaModulo();
    }

    // Abre o módulo que pediu a impressora
    private void acionaModulo() {
        Intent intent;
        // A value that matches none of the three names returns without launching anything. The
        // screen stays open and the printer stays connected.
        if (moduloExecutor.equals("menuImprimir")) {
            intent = new Intent(this, MenuImpressao.class);
            intent.putExtra("acls", acls);
        } else if (moduloExecutor.equals("moverlote")) {
            intent = new Intent(this, MovimentarLote.class);
            intent.putExtra("temImpressora", "1");
        } else if (moduloExecutor.equals("ressuprimento")) {
            intent = new Intent(this, Ressuprimento.class);
            intent.putExtra("temImpressora", "1");
            intent.putExtra("pendencia", pendencia);
        } else {
            return;
        }
        // The login, password, connection URL and collector system go to every target screen.
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        // Started for a result so that, when that screen closes, the start_modulo callback closes
        // this one as well.
        start_modulo.launch(intent);
    }
}
