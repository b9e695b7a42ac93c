/*
 * Runs the login screen of the collector app. It first asks for the listed Android permissions one
 * at a time, then reads the update settings and the connection list from text files in the app's
 * "coletor" directory, and then starts the Update activity. Its result code decides whether to
 * open configuration, install a downloaded APK, or enable login. Login sends the credentials to
 * ConexaoREST and, on success, opens MenuGeral with the server response. Each activity result
 * callback reloads both configuration files before it acts, so settings changed in another screen
 * take effect.
 */
package br.com.ixrodor.coletor.menus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Configuracao;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * Each step starts another activity through a launcher, and that launcher's callback continues the
 * flow. Because of this, the fields below are shared state between separate callbacks, not locals.
 */
public class Login extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private Spinner comboConexao;
    private EditText editLogin;
    private EditText editSenha;
    private Button btLogin;

    /**
     * urlUpdate, sSistemaColetor and temImpressora come from the first three lines of
     * urlserver.txt. sConexao and sNomeConexao come from the chosen line of urlbases.txt.
     */
    private String urlUpdate;
    private String sLogin;
    private String sSenha;
    private String sConexao;
    private String sNomeConexao;
    private String sSistemaColetor;
    private String temImpressora;

    /**
     * Static and sized for ten entries. On SDK 30 or lower, the last two slots stay unset, and
     * permissoesGarantidas checks only the first eight.
     */
    private static final String[] permissoes = new String[10];
    /**
     * Index of the first permission not yet granted. It also serves as the request code, so
     * onRequestPermissionsResult can match the answer to the request.
     */
    private int iPermissao;

    /**
     * The update check starts again only when both configuration files are non-empty after the
     * user leaves the configuration screen.
     */
    ActivityResultLauncher<Intent> start_abreMenuConfiguracao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (setUrlUpdate() && setComboConexao()) {
                    verificaUpdate();
                }
            });
    ActivityResultLauncher<Intent> start_iniciarAplicacao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                setUrlUpdate();
                setComboConexao();
                retorno_iniciarAplicacao();
            });
    /**
     * Passes the REST call's result code and data on, so retorno_efetuarLogin can decode them.
     */
    ActivityResultLauncher<Intent> start_efetuarLogin = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                setUrlUpdate();
                setComboConexao();
                retorno_efetuarLogin(result.getResultCode(), result.getData());
            });
    ActivityResultLauncher<Intent> start_verificaUpdate = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                setUrlUpdate();
                setComboConexao();
                retorno_verificaUpdate(result.getResultCode());
            });

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_configuracao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int idItem = item.getItemId();
        // The configuration entry opens the Configuracao screen, and its launcher restarts the
        // update check on return.
        if (idItem == R.id.menu_configurar) {
            abreMenuConfiguracao();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        setTitle("Autenticação");

        comboConexao = findViewById(R.id.comboConexao);
        editLogin = findViewById(R.id.editLogin);
        editSenha = findViewById(R.id.editSenha);
        btLogin = findViewById(R.id.btLogin);

        urlUpdate = "";

        permissoes[0] = "android.permission.ACCESS_COARSE_LOCATION";
        permissoes[1] = "android.permission.ACCESS_FINE_LOCATION";
        permissoes[2] = "android.permission.ACCESS_NETWORK_STATE";
        permissoes[3] = "android.permission.ACCESS_WIFI_STATE";
        permissoes[4] = "android.permission.CAMERA";
        permissoes[5] = "android.permission.INTERNET";
        permissoes[6] = "android.permission.WRITE_EXTERNAL_STORAGE";
        permissoes[7] = "android.permission.READ_EXTERNAL_STORAGE";
        // Bluetooth connect and scan are requested only on API levels above 30.
        if (android.os.Build.VERSION.SDK_INT > 30) {
            permissoes[8] = "android.permission.BLUETOOTH_CONNECT";
            permissoes[9] = "android.permission.BLUETOOTH_SCAN";
        }

        // Permissions are requested one at a time; the request code is the index of the permission
        iPermissao = 0;
        if (permissoesGarantidas()) {
            configuraTela();
        } else {
            // iPermissao was just set by permissoesGarantidas to the first missing permission, so
            // only that one is requested.
            if (ContextCompat.checkSelfPermission(this, permissoes[iPermissao]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{permissoes[iPermissao]},
                        iPermissao);
            }
        }
    }

    /**
     * Scans the permissions in order and stops at the first one not granted, leaving iPermissao on
     * it. Returns true only when all checked permissions are granted; in that case iPermissao ends
     * equal to the number checked.
     */
    private boolean permissoesGarantidas() {
        boolean retorno = true;

        iPermissao = 0;
        int nPermissoes = permissoes.length;
        if (Build.VERSION.SDK_INT <= 30) {
            nPermissoes = nPermissoes - 2;
        }
        while (iPermissao < nPermissoes) {
            if (ContextCompat.checkSelfPermission(this, permissoes[iPermissao]) != PackageManager.PERMISSION_GRANTED) {
                retorno = false;
                break;
            }
            iPermissao++;
        }
        return retorno;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers with another request code are ignored.
        if (requestCode == iPermissao) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rescans after each grant. The next missing permission, if any, is requested with
                // its own index, so the loop continues until every permission is granted or one is
                // refused.
                if (permissoesGarantidas()) {
                    configuraTela();
                } else {
                    if (ContextCompat.checkSelfPermission(this, permissoes[iPermissao]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{permissoes[iPermissao]},
                                iPermissao);
                    }
                }
            } else {
                // A refused permission ends the activity once the user confirms the dialog.
                final DroidDialog.Builder mensagem = funcoes.mensagem(
                        this,
                        0,
                        "Erro de Permissão",
                        "APP sem permissão de acesso ao dispositivo! Contate o suporte. " + permissoes[iPermissao]);
                mensagem.positiveButton("Ok", dialog -> {
                    dialog.dismiss();
                    finish();
                });
                mensagem.show();
            }
        }
    }

    /**
     * Runs once the permissions are in place. A missing update address or connection list sends
     * the user to configuration and stops here; otherwise the update check starts.
     */
    private void configuraTela() {
        if (!setUrlUpdate()) {
            funcoes.mensagemRapida(this, 1, "Configure endereço de atualização!");
            abreMenuConfiguracao();
            return;
        }
        if (!setComboConexao()) {
            funcoes.mensagemRapida(this, 1, "Configure conexões do aplicativo!");
            abreMenuConfiguracao();
            return;
        }

        // Rebuilds the spinner from urlbases.txt with names taken between "[" and "]".
        List<String> lista = funcoes.LerArquivo(
                this,
                funcoes.getDiretorioApp("coletor"),
                "urlbases.txt",
                -1);
        if (!lista.isEmpty()) {
            comboConexao.setAdapter(funcoes.GeraComboConexao(
                    this,
                    lista,
                    "[",
                    "]"));
        }

        verificaUpdate();
    }

    private void abreMenuConfiguracao() {
        final Intent intent = new Intent(this, Configuracao.class);
        start_abreMenuConfiguracao.launch(intent);
    }

    private boolean setUrlUpdate() {
        List<String> lista = funcoes.LerArquivo(
                this,
                funcoes.getDiretorioApp("coletor"),
                "urlserver.txt",
                -1);
        if (lista.isEmpty()) {
            return false;
        }

        urlUpdate = lista.get(0);
        sSistemaColetor = lista.get(1);
        temImpressora = lista.get(2);
        return true;
    }

    /**
     * Returns false when urlbases.txt is empty and leaves the spinner untouched in that case.
     */
    private boolean setComboConexao() {
        List<String> lista = funcoes.LerArquivo(
                this,
                funcoes.getDiretorioApp("coletor"),
                "urlbases.txt",
                -1);
        if (lista.isEmpty()) {
            return false;
        }

        comboConexao.setAdapter(funcoes.GeraComboConexao(
                this,
                lista,
                "[",
                "]"));
        return true;
    }

    /**
     * Old download files are deleted first, so a file that exists afterwards can only come from
     * this run of Update.
     */
    private void verificaUpdate() {
        if (urlUpdate.isEmpty()) {
            funcoes.mensagemRapida(this, 1, "Endereço de atualização não foi registrado!");
            // An empty urlUpdate sends control back to configuraTela, which reloads the files and
            // opens configuration if they are still missing.
            configuraTela();
        } else {
            if (funcoes.ExisteArquivo(funcoes.getDiretorioDownload(), "rvcoletor.txt")) {
                funcoes.ApagarArquivo(funcoes.getDiretorioDownload(), "rvcoletor.txt");
            }
            if (funcoes.ExisteArquivo(funcoes.getDiretorioDownload(), "rvcoletor.apk")) {
                funcoes.ApagarArquivo(funcoes.getDiretorioDownload(), "rvcoletor.apk");
            }

            final Intent intent = new Intent(this, Update.class);
            intent.putExtra("urlUpdate", urlUpdate);
            start_verificaUpdate.launch(intent);
        }
    }

    /**
     * Result codes from Update: 0 means the address failed and configuration opens. 2 only moves
     * focus to the login field. 3 installs the APK when the file exists. Every other case,
     * including 3 without an APK, enables the login button and prefills credentials.
     */
    private void retorno_verificaUpdate(int resultCode) {
        if (resultCode == 0) {
            funcoes.mensagemRapida(this, 1, "Verifique o endereço de atualização!");
            abreMenuConfiguracao();
            return;
        }
        if (resultCode == 2) {
            editLogin.requestFocus();
        }
        if (resultCode == 3) {
            if (funcoes.ExisteArquivo(funcoes.getDiretorioDownload(), "rvcoletor.apk")) {
                executarAtualizacao();
                return;
            }
        }

        eventos();
        carregarUsuario();
    }

    /**
     * Opens the system package installer for the downloaded APK through a content URI. The read
     * grant flag lets the installer open the file. If no activity handles the intent, the method
     * returns without any message.
     */
    private void executarAtualizacao() {
        final Intent install = new Intent(Intent.ACTION_VIEW);
        Uri pacote = uriFromFile(new File(funcoes.getDiretorioDownload() + "rvcoletor.apk"));
        install.setDataAndType(pacote, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(install);
        } catch (ActivityNotFoundException e) {
            return;
        }
    }

    private Uri uriFromFile(File file) {
        // The authority must match a FileProvider that the app declares; otherwise getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(this, "br.com.ixrodor.rvcoletor.provider", file);
    }

    /**
     * Only this handler starts a login, and it is attached only after the update check has passed.
     */
    private void eventos() {
        btLogin.setOnClickListener(v -> {
            comboConexao.setEnabled(false);
            editLogin.setEnabled(false);
            editSenha.setEnabled(false);
            // The login is uppercased before sending, which is why retorno_efetuarLogin compares
            // it to "DEMO".
            sLogin = editLogin.getText().toString().toUpperCase();
            sSenha = editSenha.getText().toString();
            // The spinner position is mapped back to a file line below, because the handler needs
            // both the name and the URL of the connection.
            final int indiceCombo = comboConexao.getSelectedItemPosition();

            String linha;
            String linhaTrim;
            int i = 0;
            final String dir = funcoes.getDiretorioApp("coletor");
            try {
                File arquivo = new File(dir, "urlbases.txt");
                if (arquivo.exists() && arquivo.length() > 0) {
                    BufferedReader leitor = new BufferedReader(new FileReader(arquivo));
                    // The selected position counts only the non-empty lines: "[nome] url"
                    while (((linha = leitor.readLine())) != null) {
                        linhaTrim = linha.trim();
                        if (!linhaTrim.equals("")) {
                            if (i == indiceCombo) {
                                sNomeConexao = linhaTrim.substring(linhaTrim.indexOf('[') + 1, linhaTrim.indexOf(']')).trim();
                                sConexao = linhaTrim.substring(linhaTrim.indexOf(']') + 1).trim();
                                efetuarLogin();
                                return;
                            }
                            i++;
                        }
                    }
                }
            } catch (Exception e) {
                // A read failure shows a short message.
                funcoes.mensagemRapida(this, 1, "Erro lendo dados em arquivo!");
            }
        });
    }

    private void carregarUsuario() {
        if (funcoes.ExisteArquivo(
                funcoes.getDiretorioApp("coletor"),
                "demo.txt")) {
            List<String> arquivo = funcoes.LerArquivo(
                    this,
                    funcoes.getDiretorioApp("coletor"),
                    "demo.txt",
                    -1);
            if (arquivo.size() >= 2) {
                sLogin = arquivo.get(0);
                sSenha = arquivo.get(1);
                editLogin.setText(sLogin);
                editSenha.setText(sSenha);
            }
        }
        editLogin.requestFocus();
    }

    /**
     * Asks ConexaoREST to call "coletors/index.json" on the selected base URL with the typed
     * credentials and no parameters. The answer arrives in retorno_efetuarLogin.
     */
    private void efetuarLogin() {
        final String strParametro = "";
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", sLogin);
        intent.putExtra("sSenha", sSenha);
        intent.putExtra("sConexao", sConexao);
        intent.putExtra("metodo", "coletors/index.json");
        intent.putExtra("parametros", strParametro);
        start_efetuarLogin.launch(intent);
    }

    private void retorno_efetuarLogin(int resultCode, Intent data) {
        // The fields disabled by the click handler are enabled again before the result is checked,
        // so the user can retry after a failure.
        comboConexao.setEnabled(true);
        comboConexao.setFocusable(true);
        editSenha.setEnabled(true);
        editSenha.setFocusable(true);
        editLogin.setEnabled(true);
        editLogin.setFocusable(true);
        editLogin.requestFocus();

        // analisaRetorno returns the response text. An empty string stops processing here.
        String retorno = funcoes.analisaRetorno(
                this,
                resultCode,
                data,
                1);
        if (retorno.isEmpty()) {
            return;
        }

        if (resultCode == 1) {
            funcoes.mensagemRapida(this, 1, "Login efetuado com sucesso");
            // For this user the credentials are stored so they are filled in on the next start
            if (sLogin.equals("DEMO")) {
                // Written only when demo.txt does not exist yet: the login on the first call and
                // the password on the second. This matches the two lines carregarUsuario reads.
                if (!funcoes.ExisteArquivo(funcoes.getDiretorioApp("coletor"), "demo.txt")) {
                    funcoes.GravarArquivo(
                            this,
                            funcoes.getDiretorioApp("coletor"),
                            "demo.txt",
                            sLogin,
                            true);
                    funcoes.GravarArquivo(
                            this,
                            funcoes.getDiretorioApp("coletor"),
                            "demo.txt",
                            sSenha,
                            true);
                }
            }
            iniciarAplicacao(retorno);
        }
    }

    /**
     * Takes the "usuario" value from the REST response for the display name. The whole response is
     * passed on as "acls", and later screens look up permission keys in it.
     */
    private void iniciarAplicacao(String retorno) {
        String nomeUsuario = funcoes.getValorChaveREST(retorno, "usuario");
        Intent intent = new Intent(this, MenuGeral.class);
        intent.putExtra("sLogin", sLogin);
        intent.putExtra("sSenha", sSenha);
        intent.putExtra("sNomeConexao", sNomeConexao);
        intent.putExtra("sConexao", sConexao);
        intent.putExtra("temImpressora", temImpressora);
        intent.putExtra("sNomeUsuario", nomeUsuario);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("acls", retorno);
        start_iniciarAplicacao.launch(intent);
    }

    /**
     * Runs when MenuGeral returns. It puts back the credentials of the last login and re-enables
     * input. carregarUsuario can then overwrite them with the demo.txt contents.
     */
    private void retorno_iniciarAplicacao() {
        editLogin.setText(sLogin);
        editSenha.setText(sSenha);
        comboConexao.setEnabled(true);
        editLogin.setEnabled(true);
        editSenha.setEnabled(true);
        editLogin.setFocusable(true);
        carregarUsuario();
    }
}
