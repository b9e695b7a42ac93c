package br.com.ixrodor.coletor.tms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

/**
 * Separacao da Palete Manifesto Rodoviario
 */
public class SepararTMS01 extends AppCompatActivity {
	//instancia funcoes personalizadas
	private final Funcoes funcoes = new Funcoes();
	// defino componentes
	private EditText editPalete, editPosicao;
	TextView txtPalete;
	private TextView txtPosicao;
	private ImageView imgQrCodePalete, imgQrCodePosicao;
	LinearLayout linhaPalete;

	private String user_Login, user_Senha, url_BaseConexao, retorno;
	//codigo de retorno para activity anterior
	private int codigoRetorno = 1;
	//mensagem
	private DroidDialog.Builder mensagem;

	//retorno botao Voltar device
	private void finalizaActivity() {
		// codigoRetorno is only ever 1 in this class.
		setResult(codigoRetorno, getIntent());
		finish();
	}

	@Override
	public void onBackPressed() {
		codigoRetorno = 1;
		finalizaActivity();
	}

	// retorno do salvamento de erros finaliza activity
	ActivityResultLauncher<Intent>
			startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
		// Unlike in SepararTMS, closing the error-saving screen also closes this one.
		finalizaActivity();
	});


	/**
	 * Flow: the scanned position must equal the expected one, then the scanned pallet must equal
	 * the expected one, then the separation call is made. Each failed check re-prompts the same
	 * step.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_separar_tms01);

		// Every extra read here is required, since toString on a missing one throws
		// NullPointerException. "retorno" is the raw pallet response from SepararTMS.
		this.setTitle("Separar Palete TMS");
		//recebe parametros
		user_Login = getIntent().getSerializableExtra("sLogin").toString();
		user_Senha = getIntent().getSerializableExtra("sSenha").toString();
		url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
		// recebe informacoes abertura coletor
		String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
		// retorno
		retorno = getIntent().getSerializableExtra("retorno").toString();

		// declara componentes
		txtPalete = findViewById(R.id.txtPalete);
		txtPosicao = findViewById(R.id.txtPosicao);
		editPosicao = findViewById(R.id.editPosicao);
		imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);
		imgQrCodePosicao.setVisibility(View.INVISIBLE);
		// The position camera icon, like the pallet one below, is shown only when sSistemaColetor
		// is exactly "0".
		if (sSistemaColetor.equals("0")) {
			imgQrCodePosicao.setVisibility(View.VISIBLE);
		}
		editPalete = findViewById(R.id.editPalete);
		imgQrCodePalete = findViewById(R.id.imgQrCodePalete);

		linhaPalete = findViewById(R.id.linhaPalete);
		// The pallet row stays hidden until the position check passes.
		linhaPalete.setVisibility(View.GONE);
		if (sSistemaColetor.equals("0")) {
			imgQrCodePalete.setVisibility(View.VISIBLE);
		}
		// gera eventos
		eventos();
		// Parses the expected pallet and position before any scan can arrive.
		retornoValidarPalete();

	}

	// gera eventos
	private void eventos() {
		// leitura posicao
		imgQrCodePosicao.setOnClickListener(v -> {
			// Code 1 selects the position launcher, and any other value selects the pallet
			// launcher.
			acionaCamera(1);
		});
		// valida posicao
		editPosicao.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This fires on every change, including setText calls from VerificaPosicao and
				// setFocusPosicao, which re-enter this watcher. Validation runs only when
				// VerificaCodigoBarras accepts the text.
				if (funcoes.VerificaCodigoBarras(s.toString())) {
					// verifica posicao
					VerificaPosicao();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// leitura palete
		imgQrCodePalete.setOnClickListener(v -> {
			acionaCamera(2);
		});
		// valida palete
		editPalete.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (funcoes.VerificaCodigoBarras(s.toString())) {
					// verifica palete
					VerificaPalete();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// aciona camera
	private void acionaCamera(int qrCode) {
		final Intent intent = new Intent(SepararTMS01.this, ViewCamera.class);
		if (qrCode == 1) {
			start_ViewCameraPosicao.launch(intent);
		} else {
			start_ViewCameraPalete.launch(intent);
		}
	}

	// fecha activity camera
	ActivityResultLauncher<Intent>
			start_ViewCameraPosicao = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoViewCamera(1, result.getData()));
	ActivityResultLauncher<Intent>
			start_ViewCameraPalete = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoViewCamera(2, result.getData()));

	// retorno camera
	private void retornoViewCamera(int qrCode, Intent data) {
		//acessa classe manipula retorno
		String retorno = funcoes.analisaRetorno(SepararTMS01.this, 999, data);
		//verifica retorno
		if (retorno.equals("")) {
			// An empty camera result returns to the position step and hides the pallet row, even
			// after a pallet scan.
			setFocusPosicao();
		} else {
			//adiciona marcador de fim de leitura
			retorno = retorno + "#@";
			// The text now ends with "#@", so the watcher of the chosen field sees the completed
			// read.
			if (qrCode == 1) {
				// preenche etiqueta lida codigo de barras
				editPosicao.setText(retorno);
			} else {
				editPalete.setText(retorno);
			}
		}
	}

	// trata retorno verificacao posicao
	private void retornoValidarPalete() {
		//traduz informcoes recebidas
		try {
			//protege simbolo % antes de decodificar
			retorno = retorno.replaceAll("%", "£");
			// Every % is swapped out before decoding, so URLDecoder never sees an escape and
			// cannot throw on a bare "%". Its only effect is turning '+' into a space, e.g. "A+1%"
			// becomes "A 1%". Any "£" in the input also comes back as "%".
			retorno = URLDecoder.decode(retorno, "UTF-8");
			//volta simbolo %
			retorno = retorno.replaceAll("£", "%");
		} catch (Exception e) {
			//envia mensagem
			mensagem = funcoes.mensagem(SepararTMS01.this,
					0,
					"Erro",
					e.getMessage());
			//botao confirma mensagem
			mensagem.positiveButton("Ok", dialog -> {
				//fecha mensagem
				dialog.dismiss();
				setFocusPosicao();
			});
			//abre mensagem
			mensagem.show();
			// On failure the expected pallet and position stay empty.
			return;
		}
		// preenche palete e posicao esperados
		txtPalete.setText(funcoes.getValorFromData(retorno, "palete"));
		txtPosicao.setText(funcoes.getValorFromData(retorno, "posicao"));
		setFocusPosicao();
	}

	// focus posicao
	private void setFocusPosicao() {
		//preenche posicao em debug e foca
		editPosicao.setText(funcoes.preencheDebug(user_Login, retorno, "posicao", 1, "data"));
		editPosicao.setFocusable(true);
		editPosicao.requestFocus();
		// Hiding the pallet row here means any return to this step demands the position again
		// before a pallet is accepted.
		linhaPalete.setVisibility(View.GONE);
	}


	// valida posicao lida
	private void VerificaPosicao() {
		// remove letra de posicao e ambiente
		editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
		//verifica se campo posicao esta preenchido
		if (editPosicao.getText().toString().trim().equals("")) {
			//envia mensagem
			mensagem = funcoes.mensagem(SepararTMS01.this,
					0,
					"Erro",
					"Posição precisa ser especificada!");
			//botao confirma mensagem
			mensagem.positiveButton("Ok", dialog -> {
				//fecha mensagem
				dialog.dismiss();
				//foca posicao
				setFocusPosicao();
			});
			//abre mensagem
			mensagem.show();
			return;
		}
		//verifica se posicao esta invalida (inicia com -)
		else if (editPosicao.getText().toString().indexOf("-") == 0) {
			//envia mensagem
			mensagem = funcoes.mensagem(SepararTMS01.this,
					0,
					"Erro",
					"Posição INVÁLIDA informada!");
			//botao confirma mensagem
			mensagem.positiveButton("Ok", dialog -> {
				//fecha mensagem
				dialog.dismiss();
				//foca posicao
				setFocusPosicao();
			});
			//abre mensagem
			mensagem.show();
			return;
		} else if (!(editPosicao.getText().toString()).equals(txtPosicao.getText().toString())) {
			//envia mensagem
			mensagem = funcoes.mensagem(SepararTMS01.this,
					0,
					"Erro",
					"Posição selecionada está incorreta!");
			//botao confirma mensagem
			mensagem.positiveButton("Ok", dialog -> {
				//fecha mensagem
				dialog.dismiss();
				//foca posicao
				setFocusPosicao();
			});
			//abre mensagem
			mensagem.show();
			return;
		}
		// Reached only when the cleaned text equals txtPosicao exactly. String.equals is
		// case-sensitive and does not trim.
		setFocusPalete();
	}

	// foca etiqueta palete
	private void setFocusPalete() {
		// The row is shown before the prefill, because that setText can fire the pallet watcher
		// straight away.
		linhaPalete.setVisibility(View.VISIBLE);
		//preenche palete em debug e foca
		editPalete.setText(funcoes.preencheDebug(user_Login, retorno, "palete", 1, "data"));
		editPalete.setFocusable(true);
		editPalete.requestFocus();
	}

	// verifica etiqueta palete
	private void VerificaPalete() {
		// remove letra de posicao e ambiente
		editPalete.setText(funcoes.RemovePosAmb(editPalete.getText().toString()));
		//verifica se campo palete esta preenchido
		if (editPalete.getText().toString().trim().equals("")) {
			//envia mensagem
			mensagem = funcoes.mensagem(SepararTMS01.this,
					0,
					"Erro",
					"Palete precisa ser especificado!");
			//botao confirma mensagem
			mensagem.positiveButton("Ok", dialog -> {
				//fecha mensagem
				dialog.dismiss();
				//foca palete
				setFocusPalete();
			});
			//abre mensagem
			mensagem.show();
			return;
		} else if (!(editPalete.getText().toString()).equals(txtPalete.getText().toString())) {
			//envia mensagem
			mensagem = funcoes.mensagem(SepararTMS01.this,
					0,
					"Erro",
					"Palete selecionado está incorreto!");
			//botao confirma mensagem
			mensagem.positiveButton("Ok", dialog -> {
				//fecha mensagem
				dialog.dismiss();
				//foca palete
				setFocusPalete();
			});
			//abre mensagem
			mensagem.show();
			return;
		}
		//separa palete
		Separar_Palete();
	}

	// separa palete
	private void Separar_Palete() {
		// txtPalete equals the scanned value at this point, so either source gives the same
		// parameter.
		List<String> strParametro = new ArrayList<>();
		//parametro palete
		strParametro.add(funcoes.getParametroToString("palete", txtPalete.getText().toString()));
		//carrega parametros
		final Intent intent = new Intent(SepararTMS01.this, ConexaoREST.class);
		intent.putExtra("sLogin", user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		//parametros
		intent.putExtra("parametros", strParametro.toString());
		intent.putExtra("metodo", "coletors/tms_separar_palete.json");
		start_SepararPalete.launch(intent);
	}

	// fecha activity separar palete
	ActivityResultLauncher<Intent>
			start_SepararPalete = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoSepararPalete(result.getResultCode(), result.getData()));

	// retorna separar palete
	private void retornoSepararPalete(int resultCode, Intent data) {
		//acessa classe manipula retorno
		retorno = funcoes.analisaRetorno(SepararTMS01.this, resultCode, data);
		//verifica retorno
		if (retorno.equals("")) {
			//verifica se existe mensagem de erro truncado
			retorno = funcoes.getErroTruncado();
			// A failed call leaves the screen open unless error text is saved, in which case
			// startIntent_all closes it. Success closes it with code 1, and SepararTMS then
			// reloads its list.
			if (!retorno.equals("")) {
				//salva erros
				funcoes.salvarErros(SepararTMS01.this,
						startIntent_all,
						retorno,
						user_Login,
						user_Senha,
						url_BaseConexao);
			}
		} else {
			//conseguiu separar palete
			finalizaActivity();
		}
	}

}
