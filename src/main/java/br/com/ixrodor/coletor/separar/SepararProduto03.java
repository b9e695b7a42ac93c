/*
 * Gets the number of a new box for a picking and returns it to the caller. The operator can type
 * or scan a number and validate it through criar_caixa.json, or press Automático to have
 * criar_numero_caixa.json create one. Either success stores the number with funcoes.setNumeroCaixa
 * and finishes with result 1. Back asks whether to abandon the picking and, on Sim, finishes with
 * 999.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class SepararProduto03 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha, url_BaseConexao, cod_we;
    private DroidDialog.Builder mensagem;
    private EditText editNumeroCaixa;
    private ImageView imgQrNumeroCaixa;
    private Button btValidar, btAutomatico;

    /**
     * The result is ignored; funcoes.salvarErros is the only user of this launcher.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
    });

    ActivityResultLauncher<Intent> start_NumerarCaixa = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            retornoNumerarCaixa(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_ValidarNumeroCaixa = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            retornoValidarNumeroCaixa(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            retornoViewCamera(result.getData()));

    /**
     * Code 1 returns the field's text in the "retorno" extra; any other code returns "0" with that
     * code.
     */
    private void finalizaActivity(int codigoRetorno) {
        Intent i = new Intent();
        if (codigoRetorno == 1) {
            i.putExtra("retorno", editNumeroCaixa.getText().toString());
            setResult(1, i);
        } else {
            i.putExtra("retorno", "0");
            setResult(codigoRetorno, i);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the Sim answer in the confirmation does.
        perguntaAbandonarPicking();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_iniciar_caixa);
        setTitle("Iniciar Caixa");
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        cod_we = getIntent().getSerializableExtra("cod_we").toString();
        editNumeroCaixa = findViewById(R.id.editNumeroCaixa);
        imgQrNumeroCaixa = findViewById(R.id.imgQrNumeroCaixa);
        btValidar = findViewById(R.id.btValidar);
        btAutomatico = findViewById(R.id.btAutomatico);
        // The camera icon is made visible only when sSistemaColetor is "0"; otherwise its layout
        // visibility stays.
        if (sSistemaColetor.equals("0"))
            imgQrNumeroCaixa.setVisibility(View.VISIBLE);
        eventos();
        setFocusNumeroCaixa();
    }

    private void eventos() {
        imgQrNumeroCaixa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaCamera();
            }
        });
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validaNumeroCaixa();
            }
        });
        btAutomatico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numerarCaixa();
            }
        });
    }

    private void setFocusNumeroCaixa() {
        editNumeroCaixa.setText("");
        editNumeroCaixa.requestFocus();
    }

    private void acionaCamera() {
        Intent intent = new Intent(SepararProduto03.this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        // Passing 999 lets analisaRetorno read the scan result; an empty string clears the field
        // and puts the focus back.
        String retorno = funcoes.analisaRetorno(SepararProduto03.this, 999, data);
        if (retorno.equals("")) {
            setFocusNumeroCaixa();
            return;
        }
        String texto;
        // There is no text watcher on this screen, so a scanned value waits for Validar, which
        // passes it through RemovePosAmb.
        texto = retorno + "#@";
        editNumeroCaixa.setText(texto);
    }

    private void numerarCaixa() {
        // The field is cleared before the request, so a typed number is not left beside the
        // automatic one.
        editNumeroCaixa.setText("");
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", cod_we));
        Intent intent = new Intent(SepararProduto03.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/criar_numero_caixa.json");
        intent.putExtra("parametros", strParametro.toString());
        start_NumerarCaixa.launch(intent);
    }

    private void retornoNumerarCaixa(int resultCode, Intent data) {
        String sRetorno = funcoes.analisaRetorno(SepararProduto03.this, resultCode, data);
        if (sRetorno.equals("")) {
            setFocusNumeroCaixa();
            sRetorno = funcoes.getErroTruncado();
            if (!sRetorno.equals(""))
                funcoes.salvarErros(SepararProduto03.this, startIntent_all, sRetorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }
        // The new number comes from the response's message key and is stored only through
        // funcoes.setNumeroCaixa; the field itself stays cleared.
        String numero_caixa = funcoes.getValorChaveREST(sRetorno, "message");
        funcoes.setNumeroCaixa(numero_caixa);
        finalizaActivity(1);
    }

    private void validaNumeroCaixa() {
        if (editNumeroCaixa.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(SepararProduto03.this, 0, "Erro", "Numero de Caixa Inválido! ");
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            // The field is cleared and focused before the error dialog appears, and the Ok button
            // only closes it.
            setFocusNumeroCaixa();
            mensagem.show();
            return;
        }

        // The cleaned text is written back to the field, so the same value is sent and later
        // stored by retornoValidarNumeroCaixa.
        editNumeroCaixa.setText(funcoes.RemovePosAmb(editNumeroCaixa.getText().toString()));
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("numero_caixa", editNumeroCaixa.getText().toString()));
        Intent intent = new Intent(SepararProduto03.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/criar_caixa.json");
        intent.putExtra("parametros", strParametro.toString());
        start_ValidarNumeroCaixa.launch(intent);
    }

    private void retornoValidarNumeroCaixa(int resultCode, Intent data) {
        String sRetorno = funcoes.analisaRetorno(SepararProduto03.this, resultCode, data);
        // On failure the field is cleared and any truncated error text is saved; the screen stays
        // open for another try.
        if (sRetorno.equals("")) {
            setFocusNumeroCaixa();
            sRetorno = funcoes.getErroTruncado();
            if (!sRetorno.equals(""))
                funcoes.salvarErros(SepararProduto03.this, startIntent_all, sRetorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }
        // The box number stored is the text the server just accepted.
        funcoes.setNumeroCaixa(editNumeroCaixa.getText().toString());
        finalizaActivity(1);
    }

    private void perguntaAbandonarPicking() {
        mensagem = funcoes.mensagem(SepararProduto03.this, 3, "Atenção... Confirme!", "Deseja ABANDONAR esse picking?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                // 999 takes the non-1 branch of finalizaActivity, so the caller gets "0" with code
                // 999.
                finalizaActivity(999);
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
                setFocusNumeroCaixa();
            }
        });
        mensagem.show();
    }
}
