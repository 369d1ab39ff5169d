/* Plain C syntax colouring for the source viewer: comments, strings, preprocessor lines,
   keywords and numbers of every <pre><code> block get a span with a class that vs.css colours. */
var hljs = (function () {
  var KEYWORDS = /^(auto|break|case|char|const|continue|default|do|double|else|enum|extern|float|for|goto|if|int|long|register|return|short|signed|sizeof|static|struct|switch|typedef|union|unsigned|void|volatile|while|uint8_t|uint16_t|uint32_t|int8_t|int16_t|int32_t)$/;
  var TOKEN = /(\/\*[\s\S]*?\*\/|\/\/[^\n]*)|("(?:\\.|[^"\\\n])*"|'(?:\\.|[^'\\\n])*')|(^[ \t]*#[^\n]*)|\b(0[xX][0-9a-fA-F]+|\d+)\b|\b([A-Za-z_]\w*)\b/gm;

  function escape(s) {
    return s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
  }

  function highlight(text) {
    var out = '', last = 0, m;
    TOKEN.lastIndex = 0;
    while ((m = TOKEN.exec(text)) !== null) {
      var cls = m[1] ? 'hljs-comment' : m[2] ? 'hljs-string' : m[3] ? 'hljs-meta'
              : m[4] ? 'hljs-number' : (KEYWORDS.test(m[5]) ? 'hljs-keyword' : null);
      out += escape(text.substring(last, m.index));
      out += cls ? '<span class="' + cls + '">' + escape(m[0]) + '</span>' : escape(m[0]);
      last = TOKEN.lastIndex;
    }
    return out + escape(text.substring(last));
  }

  function initHighlighting() {
    var blocks = document.querySelectorAll('pre code');
    for (var i = 0; i < blocks.length; i++) {
      blocks[i].innerHTML = highlight(blocks[i].textContent);
      blocks[i].className += ' hljs';
    }
  }

  return { highlight: highlight, initHighlighting: initHighlighting };
})();
