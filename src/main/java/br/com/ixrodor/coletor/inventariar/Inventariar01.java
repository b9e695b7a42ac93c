/*
 * An Android screen for the audit/inventory flow where the operator confirms the storage position
 * to count. It reads credentials, a connection base, a percent-encoded JSON payload and a picking
 * code from its launching intent, then shows unit, warehouse, position and count from that
 * payload. Text typed, scanned or returned by the camera goes into the position field; when
 * funcoes.VerificaCodigoBarras accepts it, the screen posts cod_wi and sshow_wmse through the
 * ConexaoREST activity. A non-empty reply opens Inventariar02. Result code 2 from Inventariar02
 * repeats the query, and any other code is handed back to this screen's caller.
 */
package br.com.ixrodor.coletor.inventariar;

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

import java.util.ArrayList;
import java.util.List;

public class Inventariar01 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    /* identificadores na tela  */
    private TextView txtUnidade, txtArmazem, txtPosicao, txtContagem;
    private TextView CodigoSaida, textView;
    private EditText editPosicao;
    private ImageView imgQrCodePosicao;
    private Button btPular;

    private DroidDialog.Builder mensagem;

    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    private String retorno;
    private String codPicking;
    private String tipoInventario;
    /**
     * Result code returned to the caller by finalizaActivity: 1 by default and on back press, 2
     * when the position is skipped, otherwise whatever Inventariar02 returned.
     */
    private int codigoRetorno = 1;

    @Override
    public void onBackPressed() {
        // Back always reports 1, even if a child screen earlier returned a different code.
        codigoRetorno = 1;
        finalizaActivity();
    }

    private void finalizaActivity() {
        // The launching intent is sent back as result data, so the caller receives its own extras
        // again.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_indicar_posicao);
        setTitle("Auditoria/Inventario");

        // Each of these extras must be present: a missing one makes getSerializableExtra return
        // null and toString throw, aborting onCreate.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        retorno = getIntent().getSerializableExtra("retorno").toString();
        codPicking = getIntent().getSerializableExtra("picking").toString();

        txtUnidade = (TextView) findViewById(R.id.txtUnidade);
        txtArmazem = (TextView) findViewById(R.id.txtArmazem);
        txtPosicao = (TextView) findViewById(R.id.txtPosicao);
        txtContagem = (TextView) findViewById(R.id.txtContagem);
        editPosicao = (EditText) findViewById(R.id.editPosicao);
        imgQrCodePosicao = (ImageView) findViewById(R.id.imgQrCodePosicao);
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        // The camera icon becomes visible only when sSistemaColetor is exactly "0"; for any other
        // value the position must be typed or read by a scanner.
        if (sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        btPular = (Button) findViewById(R.id.btPular);

        // desabilita/abilita itens na tela
        Button btValidar = (Button) findViewById(R.id.btValidar);
        btValidar.setVisibility(View.GONE);

        CodigoSaida = (TextView) findViewById(R.id.CodigoSaida);
        CodigoSaida.setVisibility(View.GONE);
        textView = (TextView) findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
        textView = (TextView) findViewById(R.id.textView);
        textView.setVisibility(View.GONE);

        // The shared layout carries rows this screen does not use; each is collapsed to height 0
        // and also set GONE.
        LinearLayout linhaPercentual = (LinearLayout) findViewById(R.id.linhaPercentual);
        ViewGroup.LayoutParams params = linhaPercentual.getLayoutParams();
        params.height = 0;
        linhaPercentual.setLayoutParams(params);
        linhaPercentual.setVisibility(View.GONE);

        LinearLayout linhaProgressBar = (LinearLayout) findViewById(R.id.linhaProgressBar);
        params = linhaProgressBar.getLayoutParams();
        params.height = 0;
        linhaProgressBar.setLayoutParams(params);
        linhaProgressBar.setVisibility(View.GONE);

        LinearLayout linhaQuantidade = (LinearLayout) findViewById(R.id.linhaQuantidade);
        params = linhaQuantidade.getLayoutParams();
        params.height = 0;
        linhaQuantidade.setLayoutParams(params);
        linhaQuantidade.setVisibility(View.GONE);

        LinearLayout linhaCaixa_Picking = (LinearLayout) findViewById(R.id.linhaCaixa_Picking);
        params = linhaCaixa_Picking.getLayoutParams();
        params.height = 0;
        linhaCaixa_Picking.setLayoutParams(params);
        linhaCaixa_Picking.setVisibility(View.GONE);


        // Listeners are attached before retornoValidarSaida fills the screen, so the setText("")
        // in indicaPosicaoOrigem already passes through the text watcher.
        eventos();

        setFocusPosicao();

        retornoValidarSaida();
    }

    /* Ativa os eventos da classe */
    private void eventos() {
        //evento acionado ao pressionar, a imagem da camera.
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCamera();
            }
        });

        // Evento acionado depois que é infromado o número da posição
        editPosicao.addTextChangedListener(new TextWatcher() {

            // nao me interessa
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // eventos de mudancas nos dados
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // evento de mudacas de campo
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    // ConsultaVerificarPosicaoPicking rewrites this same field, so the watcher
                    // runs again with the rewritten text.
                    ConsultaVerificarPosicaoPicking();
                }
            }

            // nao me interessa
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btPular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pularPosicao();
            }
        });

    }

    private void setFocusPosicao() {
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    /* Prepara as informações para a tela */
    private void retornoValidarSaida() {
        // recompoe o JSON
        try {
            // Every % is hidden before decoding, so URLDecoder sees no escape sequences and mainly
            // turns '+' into spaces: "a+b%c" becomes "a b%c". A £ already in the payload comes
            // back as %.
            retorno = retorno.replaceAll("%", "£"); // token inventado

            retorno = java.net.URLDecoder.decode(retorno, "UTF-8");

            retorno = retorno.replaceAll("£", "%"); // retorna para '%'
        } catch (Exception erro) {
            // On failure only a dialog is shown; retorno keeps its last assigned value and the
            // screen is still filled from it.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        indicaPosicaoOrigem();
    }

    private void indicaPosicaoOrigem() {
        // Values come from the decoded payload by key; tipoInventario, read from "nposicao", is
        // not displayed but forwarded to Inventariar02.
        txtUnidade.setText(funcoes.getValorFromData(retorno, "snome_uni"));
        txtArmazem.setText(funcoes.getValorFromData(retorno, "snome_wms"));
        txtPosicao.setText(funcoes.getValorFromData(retorno, "sshow_wmse"));
        tipoInventario = funcoes.getValorFromData(retorno, "nposicao");
        String contagem = funcoes.getValorFromData(retorno, "contagem");
        txtContagem.setText(contagem);

        // preparativos para nova leitura
        editPosicao.setText("");
        setFocusPosicao();
    }


    /* incializa prepara a camera para uso, - variação da rotina ViewCamera */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(1, result.getData())
    );

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(int requestCode, Intent data) {
        // The fixed code 999 is passed in place of the camera's own result code; an empty answer
        // means nothing usable was read.
        String retorno = funcoes.analisaRetorno(this, 999, data);

        if (retorno.equals("")) {
            setFocusPosicao();
            return;
        }

        // The "#@" suffix is appended before the text reaches the field, so the text watcher
        // receives scanned value plus suffix and the usual validation path runs.
        String texto = retorno + "#@";

        // requestCode is always 1 here, because the camera launcher is the only caller.
        if (requestCode == 1) {
            editPosicao.setText(texto);
        }
    }


    private void ConsultaVerificarPosicaoPicking() {
        // The field is replaced by the RemovePosAmb result before validation; the trimmed field
        // text is what is sent and later forwarded.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // valida a posição informada
        if (editPosicao.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editPosicao.setText("");
                    setFocusPosicao();
                }
            });
            mensagem.show();
            return;
        }


        /* Constroi os parametros para requisição ao serviço REST */
        List<String> strParametro = new ArrayList<String>();
        // List.toString serialises the parameters as "[p1, p2]" for the "parametros" extra.
        strParametro.add(funcoes.getParametroToString("cod_wi", codPicking));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString().trim()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        // Endpoint path handed to ConexaoREST, which is given url_BaseConexao as its connection
        // base.
        intent.putExtra("metodo", "coletors/inventario_set_posicao.json");

        start_ConsultaVerificarPosicaoPicking.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ConsultaVerificarPosicaoPicking = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaVerificarPosicaoPicking(result.getResultCode(), result.getData())
    );

    private void retornoConsultaVerificarPosicaoPicking(int resultCode, Intent data) {
        // retorno is overwritten with the service reply; this reply, not the original payload, is
        // what Inventariar02 receives.
        retorno = funcoes.analisaRetorno(this, resultCode, data);

        // An empty reply counts as failure: the field is reset, and any truncated error text held
        // by funcoes is saved through startIntent_all.
        if (retorno.equals("")) {
            editPosicao.setText("");
            setFocusPosicao();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // validou retorno, vai para a próxima tela
        acionaPicking();
    }

    /**
     * Launcher used only by salvarErros; its result is ignored.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            }
    );

    ActivityResultLauncher<Intent> start_AcionaPicking = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoAcionaPicking(result.getResultCode())
    );

    private void retornoAcionaPicking(int resultCode) {
        // The child's code is kept so it propagates unchanged to this screen's caller.
        codigoRetorno = resultCode;
        // Code 2 re-runs the query with the position still in the field instead of closing this
        // screen.
        if (resultCode == 2) {
            ConsultaVerificarPosicaoPicking();
            return;
        }
        finalizaActivity();
    }

    /**
     * Opens the counting screen with the same credentials and picking code, plus the service
     * reply, the trimmed position and the inventory type.
     */
    private void acionaPicking() {
        Intent intent = new Intent(this, Inventariar02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", retorno);
        intent.putExtra("picking", codPicking);
        intent.putExtra("posicao", editPosicao.getText().toString().trim());
        intent.putExtra("tipoinventario", tipoInventario);

        start_AcionaPicking.launch(intent);
    }

    /**
     * Skipping needs confirmation; "Não" only closes the dialog and leaves the screen as it was.
     */
    private void pularPosicao() {
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Deseja pular a posição?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                // Code 2 tells the caller this position was skipped rather than counted.
                codigoRetorno = 2;
                finalizaActivity();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }


}
