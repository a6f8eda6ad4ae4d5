/*
 * Builds Java source text in one StringBuilder through chained calls; each call appends a fragment
 * and returns the same writer. packageLine, importLine and returnStatement end with endStatement.
 * The begin methods write headers ending in an opening brace, which the caller closes with
 * endBlock, endBlockLine or endClass. Nothing tracks nesting or indentation, so callers must add
 * indent calls and matching braces themselves.
 */
package codegen.java;

public class JavaSourceWriter {
  public StringBuilder buffer = new StringBuilder();
  
  public final JavaSourceWriter append(String s) {
    buffer.append(s);
    return this;
  }
  
  /**
   * Closes a block without a newline, unlike endBlockLine and endClass.
   */
  public final JavaSourceWriter endBlock() {
    return appendChar('}');
  }
  
  public final JavaSourceWriter newLine() {
    buffer.append('\n');
    return this;
  }
  
  public final JavaSourceWriter endBlockLine() {
    return append("}\n");
  }
  
  public final JavaSourceWriter overrideAnnotation() {
    return append("@Override\n");
  }
  
  public final JavaSourceWriter endStatement() {
    buffer.append(";\n");
    return this;
  }
  
  /**
   * Empties the buffer so the writer can be reused.
   */
  public final JavaSourceWriter clear() {
    buffer.delete(0, buffer.length());
    return this;
  }
  
  @Override
  public final String toString() {
    return buffer.toString();
  }
  
  public final JavaSourceWriter appendChar(char s) {
    buffer.append(s);
    return this;
  }
  
  public final JavaSourceWriter importLine(String clazz) {
    return append("import ")
        .append(clazz)
        .endStatement();
  }
  
  public final JavaSourceWriter packageLine(String packageName) {
    return append("package ")
        .append(packageName)
        .endStatement()
        .newLine();
  }
  
  public final JavaSourceWriter returnStatement(String expression) {
    return append("return ")
        .append(expression)
        .endStatement();
  }
  
  /**
   * No escaping is done, so quotes or backslashes inside s are written as they are.
   */
  public final JavaSourceWriter quoted(String s) {
    buffer.append("\"").append(s).append("\"");
    return this;
  }
  
  public final JavaSourceWriter endClass() {
    return append("}\n");
  }
  
  public final JavaSourceWriter beginMethodWith(String modifiers, String returnType,
      String methodName, String... args) {
    // No space is added after modifiers, so it must end with one: "public " gives "public void
    // run() {".
    append(modifiers)
        .append(returnType)
        .appendChar(' ')
        .append(methodName)
        .appendChar('(');
    
    // Writes every argument except the last followed by a comma, then writes the last one, so
    // ("int a", "int b") gives "int a, int b". Null or empty args give "()".
    if (args != null && args.length > 0) {
      int i;
      for (i = 0; i < args.length - 1; i++) {
        append(args[i]).append(", ");
      }
      append(args[i]);
    }
    
    return append(") {\n");
  }
  
  public final JavaSourceWriter beginClass(String modifiers, String name, String superClass,
      String... interfaces) {
    
    append(modifiers)
        .append("class ").append(name);
    
    // A null superClass leaves out the extends clause, and null or empty interfaces leave out
    // implements.
    if (superClass != null) {
      append(" extends ").append(superClass);
    }
    
    if (interfaces != null && interfaces.length > 0) {
      append(" implements ");
      int i;
      for (i = 0; i < interfaces.length - 1; i++) {
        append(interfaces[i]).append(", ");
      }
      append(interfaces[i]);
    }
    
    return append(" {\n");
  }
  
  public final JavaSourceWriter beginPublicMethod(String ret, String name, String... args) {
    return beginMethodWith("public ", ret, name, args);
  }
  
  public final JavaSourceWriter beginPublicClass(String name, String superClazz,
      String... interfaces) {
    return beginClass("public ", name, superClazz, interfaces);
  }
  
  public final JavaSourceWriter indent(int level) {
    // Each level adds four spaces; zero or a negative level adds nothing.
    for (int i = 0; i < level; i++) {
      buffer.append("    ");
    }
    return this;
  }
  
}
