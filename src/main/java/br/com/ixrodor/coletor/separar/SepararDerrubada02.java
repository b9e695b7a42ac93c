/*
 * Runs one step of a "derrubada" on the collector. It shows the source position the server
 * returned, waits for the operator to scan or type that position, and confirms it with the server
 * before handing off to SepararDerrubada03. Each server call is an Intent to ConexaoREST started
 * through one of the ActivityResultLauncher fields, so control continues in that launcher's
 * callback rather than after launch. The shared field retorno carries the latest server payload
 * through decoding, display, validation and picking. The operator can skip to the next position,
 * and Back or a failed validation first calls clearprod and finishes only when that call returns.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SepararDerrubada02 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    /**
     * Taken from the seq_pos key of the decoded payload and sent with getnextpos.json when the
     * position is skipped.
     */
    private String SequenciaPosicao;
    private TextView codigoSaida;
    private EditText editPosicao;
    private TextView txtUnidade;
    private TextView txtArmazem;
    private TextView txtPosicao;
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private DroidDialog.Builder mensagem;
    /**
     * Result code that finalizaActivity passes to setResult. It stays 1 unless Back or picking
     * result 2 sets it to 0, or a failed validation sets it to 2.
     */
    private int codigoRetorno = 1;
    private ImageView imgQrCodePosicao;
    private String derrubada_we;
    private String pendencia;
    private String cod_prod;
    private String scod_for_prod;
    private String sSistemaColetor;
    private Button btPular;
    /**
     * Sequence returned as seq by derrubada_detalhes.json. It is empty until the first successful
     * validation, and once set it is added to each later validation request.
     */
    private String nSequencia;
    /**
     * Latest server payload. It starts as the retorno extra, is URL-decoded in place by
     * retornoValidarSaida, and is overwritten by each validation or skip response.
     */
    private String retorno;

    // Fecha a Activity
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> finalizaActivity());
    // Abre Câmera
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),  result -> retornoViewCamera(1, result.getData()));

    ActivityResultLauncher<Intent> start_Valida_Saida_Posicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> retornoValida_Saida_Posicao(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_AcionaPicking = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> retornoAcionaPicking(result.getResultCode()));

    /**
     * Skip result. An empty analisaRetorno value means the call failed: any truncated error is
     * saved and the screen finishes with the current codigoRetorno. Otherwise the new payload is
     * decoded and displayed as the next position.
     */
    ActivityResultLauncher<Intent> start_pularPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                retorno = funcoes.analisaRetorno(this, result.getResultCode(), result.getData());
                if (retorno.equals("")) {
                    retorno = funcoes.getErroTruncado();
                    if (!retorno.equals("")) {
                        funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
                    }
                    finalizaActivity();
                    return;
                }
                retornoValidarSaida();
            });

    /**
     * Back, picking result 2 and the error paths all end here, handing the caller codigoRetorno
     * together with the Intent this screen was started with.
     */
    private void finalizaActivity() {
        setResult(codigoRetorno , getIntent());
        finish();
    }


    /*----------------------------------------------------------------------------------------------
      Tecla BACK
      ----------------------------------------------------------------------------------------------*/
    @Override
    public void onBackPressed () {

        // Back does not finish directly. It sets result 0 and requests clearprod, and the
        // startIntent_all callback calls finalizaActivity once ConexaoREST returns.
        codigoRetorno = 0;
        desconectarPicking();

    }

    @Override
    protected
    void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_indicar_posicao);

        setTitle("Derrubada de Produtos");

        // These nine extras are required, because getSerializableExtra returns null for a missing
        // key and toString would then throw.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        retorno = getIntent().getSerializableExtra("retorno").toString();
        derrubada_we = getIntent().getSerializableExtra("derrubada_we").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();
        cod_prod = getIntent().getSerializableExtra("cod_prod").toString();
        scod_for_prod = getIntent().getSerializableExtra("scod_prod").toString();

        codigoSaida = findViewById(R.id.CodigoSaida);

        txtUnidade = findViewById(R.id.txtUnidade);
        txtArmazem = findViewById(R.id.txtArmazem);
        txtPosicao = findViewById(R.id.txtPosicao);

        codigoSaida.setText("Produto.: " + scod_for_prod);
        // No sequence is known yet, so the first validation request omits seq.
        nSequencia = "";
        SequenciaPosicao = "";

        editPosicao = findViewById(R.id.editPosicao);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);

        // The camera icon is shown only when sSistemaColetor is "0". With any other value,
        // position entry relies on the text field alone.
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        if (sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        btPular = findViewById(R.id.btPular);
        LinearLayout linhaCaixa_Picking = findViewById(R.id.linhaCaixa_Picking);
        LinearLayout linhaObs_Picking = findViewById(R.id.linhaObs_Picking);
        LinearLayout linhaQuantidade = findViewById(R.id.linhaQuantidade);

        // This step only reads a position, so the quantity, box and observation rows of the shared
        // layout are hidden.
        linhaQuantidade.setVisibility(View.GONE);
        linhaCaixa_Picking.setVisibility(View.GONE);
        linhaObs_Picking.setVisibility(View.GONE);

        eventos();
        setFocusPosicao();
        retornoValidarSaida();
    }

    private void eventos() {
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                acionaCamera();
            }
        });

        editPosicao.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Validation starts from this watcher, not from a button. Each text change is
                // checked by VerificaCodigoBarras, so a scan or a camera result triggers the
                // server call as soon as the text qualifies.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    Valida_Saida_Posicao();
                }
            }

            public void afterTextChanged (Editable s) {}

        });

        btPular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                perguntarPularPosicao();
            }
        });

        // Setting the height to 0 together with GONE collapses the percentage, progress and count
        // rows so they take no space.
        LinearLayout linhaPercentual = findViewById(R.id.linhaPercentual);
        ViewGroup.LayoutParams params = linhaPercentual.getLayoutParams();
        params.height = 0;
        linhaPercentual.setLayoutParams(params);
        linhaPercentual.setVisibility(View.GONE);

        LinearLayout linhaProgressBar = findViewById(R.id.linhaProgressBar);
        params = linhaProgressBar.getLayoutParams();
        params.height = 0;
        linhaProgressBar.setLayoutParams(params);
        linhaProgressBar.setVisibility(View.GONE);

        LinearLayout linhaContagem = findViewById(R.id.linhaContagem);
        params = linhaContagem.getLayoutParams();
        params.height = 0;
        linhaContagem.setLayoutParams(params);
        linhaContagem.setVisibility(View.GONE);

    }

    private void setFocusPosicao () {
        // Prefills the field with whatever preencheDebug returns for this login and the sshow_wmse
        // entry of retorno. Because setText goes through the watcher, a prefilled value can start
        // validation right away.
        editPosicao.setText(funcoes.preencheDebug(user_Login, retorno, "sshow_wmse", 1, "data"));
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    private void retornoValidarSaida () {
        try {
            // Literal percent signs are swapped for £ so URLDecoder does not read them as escapes,
            // which leaves '+' as the only thing actually decoded. Example: "Rua+A+50%" becomes
            // "Rua+A+50£", decodes to "Rua A 50£", and ends as "Rua A 50%". Any £ already present
            // in the text also ends up as %.
            retorno = retorno.replaceAll("%", "£");
            retorno = URLDecoder.decode(retorno, "UTF-8");
            retorno = retorno.replaceAll("£", "%");
        } catch (Exception erro) {
            // On a decoding error the message is shown, but the flow still goes on to
            // indicaPosicaoOrigem with retorno as far as it was processed.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive (Dialog dialog) {
                    dialog.dismiss();
                }
            });
            mensagem.show();
        }
        indicaPosicaoOrigem();
    }

    private void indicaPosicaoOrigem () {
        // Fills the screen from the decoded payload. txtPosicao holds the expected position, which
        // pularPosicao later sends as sshow_wmse.
        SequenciaPosicao  = funcoes.getValorFromData(retorno, "seq_pos");
        txtUnidade.setText(funcoes.getValorFromData(retorno, "snome_uni"));
        txtArmazem.setText(funcoes.getValorFromData(retorno, "snome_wms"));
        txtPosicao.setText(funcoes.getValorFromData(retorno, "sshow_wmse"));

        setFocusPosicao();
    }

    /*----------------------------------------------------------------------------------------------
      Retorno da Camera, preenche a posição lida.
      ----------------------------------------------------------------------------------------------*/
    private void retornoViewCamera (int requestCode, Intent data) {

        // Passes 999 instead of the camera's own result code. An empty result means nothing was
        // read, and focus returns to the position field.
        String retorno = funcoes.analisaRetorno(this, 999, data);

        if (retorno.equals("")) {
            setFocusPosicao();
            return;
        } else {
            // The value read gets "#@" appended before setText, and the text watcher then decides
            // whether it is validated.
            String texto = retorno + "#@";

            if (requestCode == 1) {
                editPosicao.setText(texto);
            }

        }

    }

    private void Valida_Saida_Posicao () {

        // RemovePosAmb rewrites the field before it is read, and this setText also passes through
        // the text watcher.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        String posicao = editPosicao.getText().toString().trim();
        // The empty check runs after the cleanup, so text that RemovePosAmb reduces to blanks also
        // shows the error and sends focus back to the field.
        if (editPosicao.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive (Dialog dialog) {
                    dialog.dismiss();
                    setFocusPosicao();
                }
            });
            mensagem.show();
            return;
        }

        List<String> strParametro =  new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("derrubada_we", derrubada_we));
        strParametro.add(funcoes.getParametroToString("cod_prod", cod_prod));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", posicao));
        // After the first response, each validation repeats the seq received from the server.
        if (! nSequencia.equals(""))
            strParametro.add(funcoes.getParametroToString("seq", nSequencia));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        // parametros is the list's toString, which is the items separated by ", " inside square
        // brackets, such as "[a, b]".
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/derrubada_detalhes.json");
        start_Valida_Saida_Posicao.launch(intent);
    }

    /*----------------------------------------------------------------------------------------------
     retornoValida_Saida_Posicao()
     ----------------------------------------------------------------------------------------------*/
    private void retornoValida_Saida_Posicao (int resultCode, Intent data) {

        // An empty result means failure. Result 2 is set, clearprod is requested (its callback
        // finishes the screen), and any truncated error text is saved.
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            codigoRetorno = 2;
            desconectarPicking();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // Status ND moves straight on to the next position without asking. Any other status stores
        // seq and opens SepararDerrubada03 with this payload.
        if (funcoes.getValorChaveREST(retorno, "status").equals("ND")) {
            pularPosicao();
        } else {
            nSequencia = funcoes.getValorChaveREST(retorno, "seq");
            acionaPicking();
        }
    }

    /*----------------------------------------------------------------------------------------------
      retornoAcionaPicking()
      ----------------------------------------------------------------------------------------------*/
    private void retornoAcionaPicking (int resultCode) {

        // Picking outcome: 0 skips to the next position, 1 validates the same position text again
        // with the stored seq, and 2 finishes with result 0. Any other code leaves this screen
        // open.
        if (resultCode == 0) {
            pularPosicao();
        }
        if (resultCode == 1) {
            Valida_Saida_Posicao();
        }
        if (resultCode == 2) {
            codigoRetorno = 0;
            finalizaActivity();
        }
    }

    private void pularPosicao () {
        Intent intent = new Intent(this, ConexaoREST.class);
        List<String> strParametro = new ArrayList<>();

        strParametro.add(funcoes.getParametroToString("derrubada_we", derrubada_we));
        strParametro.add(funcoes.getParametroToString("cod_prod", cod_prod));
        // Skipping sends the displayed expected position, not what was typed in editPosicao.
        strParametro.add(funcoes.getParametroToString("sshow_wmse", txtPosicao.getText().toString()));
        strParametro.add(funcoes.getParametroToString("seq_pos", SequenciaPosicao));

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/getnextpos.json");
        intent.putExtra("parametros", strParametro.toString());
        start_pularPosicao.launch(intent);
    }

    /*----------------------------------------------------------------------------------------------
      acionaPicking()
      ----------------------------------------------------------------------------------------------*/
    private void acionaPicking () {

        Intent intent = new Intent(this, SepararDerrubada03.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", retorno);

        intent.putExtra("derrubada_we", derrubada_we);

        // The position forwarded to picking is the validated text in editPosicao, not txtPosicao.
        intent.putExtra("sshow_wmse", editPosicao.getText().toString().trim());
        intent.putExtra("unidade", txtUnidade.getText().toString().trim());
        intent.putExtra("armazem", txtArmazem.getText().toString().trim());

        intent.putExtra("pendencia", pendencia);

        start_AcionaPicking.launch(intent);
    }

    private void acionaCamera () {

        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);

    }

    private void perguntarPularPosicao () {

        // A confirmation dialog in which only "Sim" runs pularPosicao; "Não" just closes it.
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Deseja pular a posição?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive (Dialog dialog) {
                dialog.dismiss();

                pularPosicao();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative (Dialog dialog) {
                dialog.dismiss();
            }
        });
        mensagem.show();
    }

    private void desconectarPicking () {

        // Clears the product on the server using derrubada_we and cod_prod. The result of this
        // call reaches finalizaActivity through startIntent_all.
        Intent intent = new Intent(this, ConexaoREST.class);

        List<String> strParametro =  new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("derrubada_we", derrubada_we));
        strParametro.add(funcoes.getParametroToString("cod_prod", cod_prod));

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/clearprod.json");
        intent.putExtra("parametros", strParametro.toString());
        startIntent_all.launch(intent);
    }
}
