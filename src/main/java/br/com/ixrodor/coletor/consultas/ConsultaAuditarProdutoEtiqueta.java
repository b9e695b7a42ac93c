/*
 * Runs a two-step audit scan in which the operator enters or scans a storage position, then a
 * package label, and the pair is sent to the server to fetch the product being audited. A position
 * that passes VerificaCodigoBarras reveals the label field. A label that passes it runs
 * ConsultaAuditarProduto, which validates both fields and starts ConexaoREST. A non-empty reply
 * opens ConsultaAuditarProdutoEmDetalhe. Each activity result arrives through one of four
 * launchers. Result code 1 resets the screen for the next audit, and any other code closes this
 * screen with 0.
 */
package br.com.ixrodor.coletor.consultas;

import android.app.Dialog;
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

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class ConsultaAuditarProdutoEtiqueta extends AppCompatActivity {

  private EditText editPosicao;
  private EditText editEtiquetaEmbalagem;
  private String user_Login;
  private String user_Senha;
  private String url_BaseConexao;
  private String sSistemaColetor;
  private ImageView imgQrCodePosicao;
  private ImageView imgQrCodeEmbalagem;
  private final Funcoes funcoes = new Funcoes();
  /**
   * Overwritten from the "codArmazem" extra in onCreate and sent as the "cod_wms" parameter.
   */
  private String codArmazem = "";

  // INICIO - BLOCO PARA CONFIGURAÇÃO DA AGENDA DE REQUISIÇÕES
  ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result -> {
        // Handles the result of the detail screen, and of anything salvarErros launches through
        // this launcher: code 1 starts a new audit, while any other code closes this screen with
        // 0.
        if (result.getResultCode() == 1) {
          setFocusPosicao();
        } else {
          finalizaActivity(0);
        }
      });
  ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result -> {
        // The scan data is applied before the result code is checked, so even a cancelled scan
        // reaches retornoViewCamera; any code other than 1 then closes the screen with 0.
        retornoViewCamera(1, result.getData());
        if (result.getResultCode() != 1) {
          finalizaActivity(0);
        }
      });
  ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result -> {
        // Setting the label text can fire its watcher and start the query with the current field
        // values before setFocusPosicao clears both fields on code 1.
        retornoViewCamera(2, result.getData());
        if (result.getResultCode() == 1) {
          setFocusPosicao();
        } else {
          finalizaActivity(0);
        }
      });
  ActivityResultLauncher<Intent> start_ConsultaAuditarProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result -> {
        // The REST result code is passed to analisaRetorno; whatever it returns, code 1 resets the
        // screen afterwards and any other code closes it with 0.
        retornoConsultaAuditarProduto(result.getResultCode(), result.getData());
        if (result.getResultCode() == 1) {
          setFocusPosicao();
        } else {
          finalizaActivity(0);
        }
      });
  // FINAL - BLOCO PARA CONFIGURAÇÃO DA AGENDA DE REQUISIÇÕES

  private void finalizaActivity(int codigoRetorno) {
    // The intent that started this screen is handed back as result data; back press returns 1 and
    // the failure paths return 0.
    setResult(codigoRetorno, getIntent());
    finish();
  }

  @Override
  public void onBackPressed() {
    finalizaActivity(1);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_posicao_etiqueta_embalagem);
    setTitle("Auditar Produto");

    // All five extras must be present, because toString on a missing extra (null) throws.
    user_Login = getIntent().getSerializableExtra("sLogin").toString();
    user_Senha = getIntent().getSerializableExtra("sSenha").toString();
    url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
    sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
    codArmazem = getIntent().getSerializableExtra("codArmazem").toString();

    editPosicao = (EditText) findViewById(R.id.editPosicao);
    imgQrCodePosicao = (ImageView) findViewById(R.id.imgQrCodePosicao);

    editEtiquetaEmbalagem = (EditText) findViewById(R.id.editEtiquetaEmbalagem);
    imgQrCodeEmbalagem = (ImageView) findViewById(R.id.imgQrCodeEmbalagem);

    // Listeners are attached before the fields are cleared, so the clearing below already passes
    // through the text watchers.
    eventos();

    editPosicao.setText("");
    editEtiquetaEmbalagem.setText("");
    setFocusPosicao();

  }

  private void eventos() {

    // POSICAO
    imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        acionaCameraPosicao();
      }
    });

    editPosicao.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change of the position text is tested whole; once it passes, the label field and
        // its scan icon are shown.
        if (funcoes.VerificaCodigoBarras(s.toString())) {
          setFocusEmbalagem();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // EMBALAGEM
    imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        acionaCameraEtiqueta();
      }
    });

    editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Before every label edit, the position is rewritten through RemovePosAmb; that setText
        // fires the position watcher again.
        editPosicao.setText( funcoes.RemovePosAmb(editPosicao.getText().toString()) );
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (funcoes.VerificaCodigoBarras(s.toString())) {
          // The query runs as soon as the label text passes the check, with no confirm button.
          ConsultaAuditarProduto();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

  }

  private void acionaCameraPosicao() {
    Intent intent = new Intent(this, ViewCamera.class);
    start_ViewCameraPosicao.launch(intent);
  }

  private void acionaCameraEtiqueta() {
    Intent intent = new Intent(this, ViewCamera.class);
    start_ViewCameraEtiqueta.launch(intent);
  }

  private void setFocusPosicao() {
    imgQrCodePosicao.setVisibility(View.INVISIBLE);
    // The icon is hidden first and shown only when sSistemaColetor is "0"; with any other value,
    // input comes only through the text field.
    if(sSistemaColetor.equals("0")) {
      imgQrCodePosicao.setVisibility(View.VISIBLE);
    }
    // The label is cleared before it is hidden, so its watcher sees empty text and no query
    // starts.
    editEtiquetaEmbalagem.setText("");
    editEtiquetaEmbalagem.setVisibility(View.INVISIBLE);
    imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);

    editPosicao.setText("");
    editPosicao.setFocusable(true);
    editPosicao.requestFocus();
  }

  private void setFocusEmbalagem() {
    editEtiquetaEmbalagem.setVisibility(View.VISIBLE);
    if(sSistemaColetor.equals("0")) {
      imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
    }
    editEtiquetaEmbalagem.setFocusable(true);
    editEtiquetaEmbalagem.requestFocus();
  }

  private void retornoViewCamera(int requestCode, Intent data){
    // Code 999 is passed in place of the launcher's result code; an empty return means no usable
    // value, and the screen restarts at the position field.
    String retorno = funcoes.analisaRetorno(this, 999, data);
    // The "#@" suffix is added before the text is set; RemovePosAmb is applied to each field
    // before it is sent.
    String texto = retorno + "#@";
    if(retorno.equals("")) {
      setFocusPosicao();
      return;
    }
    // retornoPosicao
    if(requestCode == 1) {
      editPosicao.setText(texto);
    }
    // retornoEtiqueta
    if(requestCode == 2) {
      editEtiquetaEmbalagem.setText(texto);
    }
  }

  private void ConsultaAuditarProduto() {
    editPosicao.setText( funcoes.RemovePosAmb(editPosicao.getText().toString()) );
    // The check runs after RemovePosAmb, so a value stripped to blank counts as missing; OK clears
    // the position and restarts from it.
    if(editPosicao.getText().toString().trim().equals("")) {
      DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificada!");
      mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() { public void onPositive(Dialog dialog) {
        dialog.dismiss();
        editPosicao.setText("");
        setFocusPosicao();
      }});
      mensagem.show();
      return;
    }

    editEtiquetaEmbalagem.setText( funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()) );
    // A missing label returns focus to the label field and keeps the position already entered.
    if(editEtiquetaEmbalagem.getText().toString().trim().equals("")) {
      DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta precisa ser especificada!");
      mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() { public void onPositive(Dialog dialog) {
        dialog.dismiss();
        editEtiquetaEmbalagem.setText("");
        setFocusEmbalagem();
      }});
      mensagem.show();
      return;
    }

    // Each entry comes from getParametroToString, and List.toString joins them as "[p1, p2, p3]",
    // which is the string sent in "parametros".
    List<String> strParametro = new ArrayList<>();
    strParametro.add( funcoes.getParametroToString("cod_wms", codArmazem) );
    strParametro.add( funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()) );
    strParametro.add( funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()) );

    Intent intent = new Intent(this, ConexaoREST.class);
    intent.putExtra("sLogin", user_Login);
    intent.putExtra("sSenha", user_Senha);
    intent.putExtra("sConexao", url_BaseConexao);
    intent.putExtra("parametros", strParametro.toString() );
    intent.putExtra("metodo", "coletors/consulta_auditarprodutos.json");
    start_ConsultaAuditarProduto.launch(intent);
  }

  private void retornoConsultaAuditarProduto(int resultCode, Intent data) {
    // An empty reply counts as failure: the screen resets, and any truncated error text goes to
    // salvarErros using the startIntent_all launcher.
    String retorno = funcoes.analisaRetorno(this, resultCode, data);
    if (retorno.equals("")) {
      setFocusPosicao();
      String retorno1 = funcoes.getErroTruncado();
      if(!retorno1.equals("")) {
        funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
      }
      return;
    }
    exibeDetalheProduto(retorno);
  }

  private void exibeDetalheProduto(String retorno) {
    // The detail screen receives the credentials, the collector mode, the label and the raw server
    // reply under "detalhe"; its result is handled by startIntent_all.
    Intent intent = new Intent(this, ConsultaAuditarProdutoEmDetalhe.class);
    intent.putExtra("sLogin", user_Login);
    intent.putExtra("sSenha", user_Senha);
    intent.putExtra("sConexao", url_BaseConexao);
    intent.putExtra("sSistemaColetor", sSistemaColetor);
    intent.putExtra("etiqueta", editEtiquetaEmbalagem.getText().toString());
    intent.putExtra("detalhe", retorno);
    startIntent_all.launch(intent);
  }

}
