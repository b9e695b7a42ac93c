/*
 * Lets the operator read a movement code, either typed into the text field by a scanner or
 * captured by the camera screen, and looks it up on the server before handing it to
 * RemoverMovimento01. Each text change is tested with funcoes.VerificaCodigoBarras. An accepted
 * code is sent to ConexaoREST with the tms_consultar_movimento method, and the reply, kept in
 * retorno, travels with the code to the next screen. Credentials and the base URL arrive as intent
 * extras and are forwarded unchanged to the launched activities. When the next screen or the error
 * saver returns, this activity closes with RESULT_CANCELED, and the back key does the same.
 */
package br.com.ixrodor.coletor.tms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import java.util.ArrayList;
import java.util.List;

public class RemoverDocumento extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha, url_BaseConexao;
    private EditText editEtiquetaEmbalagem;
    private ImageView imgQrCodeEmbalagem;

    /**
     * Hands the caller back its own starting intent with RESULT_CANCELED; the back key and every
     * return through startIntent_all end here.
     */
    private void finalizaActivity() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Shared launcher for RemoverMovimento01 and for funcoes.salvarErros; whatever result comes
     * back, this screen closes, so the lookup flow runs once per activity.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                finalizaActivity();
            }
    );

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_etiqueta_embalagem);

        setTitle("Remover Movimento");

        editEtiquetaEmbalagem = this.findViewById(R.id.editEtiquetaEmbalagem);
        editEtiquetaEmbalagem.setHint("Leia o Código do Movimento");

        imgQrCodeEmbalagem = this.findViewById(R.id.imgQrCodeEmbalagem);

        // Each of these extras must be present, because calling toString on a missing extra throws
        // NullPointerException and the screen fails to open.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();

        // The camera icon is made visible only when sSistemaColetor is "0"; otherwise its
        // visibility stays as the layout defines it.
        if (getIntent().getSerializableExtra("sSistemaColetor").toString().equals("0")) imgQrCodeEmbalagem.setVisibility(View.VISIBLE);

        eventos();
        // Clears and focuses the field so a scanner's keystrokes land in it right away.
        this.setEditEtiquetaEmbalagem();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(view->{
            this.acionaCameraEtiqueta();
        });

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Validation is driven by text changes, so scanner input, typed input and camera
                // results written by retornoViewCamera all take this same path.
                if(funcoes.VerificaCodigoBarras(s.toString())){
                    ValidarMovimento();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setEditEtiquetaEmbalagem(){
        editEtiquetaEmbalagem.setText("");
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    /*******************************************************************
     * LEITURA CODIGO COM CAMERA
     *******************************************************************/
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The result code is not passed on; retornoViewCamera supplies its own fixed code
                // to analisaRetorno.
                retornoViewCamera(result.getData());
            });

    private void acionaCameraEtiqueta() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(Intent data){
        String retorno = funcoes.analisaRetorno(this, 999, data);
        // An empty result means nothing was read, and the field is left untouched.
        if (retorno.equals("")) return;
        String texto = retorno +"#@";
        // Writing the text fires the watcher, which starts ValidarMovimento when
        // funcoes.VerificaCodigoBarras accepts the suffixed value.
        editEtiquetaEmbalagem.setText(texto);
    }

    /******************************************************************
     * VALIDA MOVIMENTO
     *******************************************************************/
    ActivityResultLauncher<Intent> start_validarMovimento = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoValidarMovimento(result.getResultCode(), result.getData());
            });

    private void ValidarMovimento(){

        // The field is rewritten with funcoes.RemovePosAmb applied to its own text before the
        // lookup. That rewritten text is what is sent as barcode and is later passed on as
        // movimento.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("barcode", editEtiquetaEmbalagem.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra ("sLogin", user_Login);
        intent.putExtra ("sSenha", user_Senha);
        intent.putExtra ("sConexao", url_BaseConexao);
        intent.putExtra ("metodo", "coletors/tms_consultar_movimento.json");
        // The parameters travel as the toString of a one-element list, so ConexaoREST receives a
        // bracketed string built from getParametroToString.
        intent.putExtra ("parametros", strParametro.toString());

        start_validarMovimento.launch(intent);
    }

    /**
     * Holds the server reply between the lookup and visualizarMovimento; an empty value means the
     * lookup failed.
     */
    private String retorno = "";
    private void retornoValidarMovimento(int resultCode, Intent data){
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        // On failure the field is reset for a new read. A truncated-error text is stored through
        // salvarErros only when it is non-empty, and the return from salvarErros closes this
        // screen through startIntent_all.
        if(retorno.equals("")){
            this.setEditEtiquetaEmbalagem();
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals(""))  funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }
        this.visualizarMovimento();
    }

    /*******************************************************************
     *  VISUALIZAR MOVIMENTO
     *******************************************************************/
    private void visualizarMovimento() {
        Intent intent = new Intent(this, RemoverMovimento01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha",  user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra ("movimento", editEtiquetaEmbalagem.getText().toString());
        intent.putExtra ("retorno", retorno);
        // Launched through startIntent_all, so when RemoverMovimento01 finishes, for any reason,
        // this screen finishes too.
        startIntent_all.launch(intent);

    }
}
