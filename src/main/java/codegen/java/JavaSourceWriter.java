package codegen.java;

/**
 * Builds Java source as plain text; every method returns this for chaining. Nothing is escaped or
 * indented unless the caller asks.
 */
public class JavaSourceWriter {
  public StringBuilder buffer = new StringBuilder();
  
  public final JavaSourceWriter append2(String s) {
    buffer.append(s);
    return this;
  }
  
  /**
   * Unlike endBlockLine, no newline follows.
   */
  public final JavaSourceWriter endBlock() {
    return appendChar('}');
  }
  
  public final JavaSourceWriter newLine() {
    buffer.append('\n');
    return this;
  }
  
  public final JavaSourceWriter endBlockLine() {
    return append2("}\n");
  }
  
  public final JavaSourceWriter overrideAnnotation() {
    return append2("@Override\n");
  }
  
  public final JavaSourceWriter endStatement() {
    buffer.append(";\n");
    return this;
  }
  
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
    return append2("import ")
        .append2(clazz)
        .endStatement();
  }
  
  /**
   * A blank line follows the package statement.
   */
  public final JavaSourceWriter packageLine(String packageName) {
    return append2("package ")
        .append2(packageName)
        .endStatement()
        .newLine();
  }
  
  public final JavaSourceWriter returnStatement(String expression) {
    return append2("return ")
        .append2(expression)
        .endStatement();
  }
  
  /**
   * s is written raw, so quotes or backslashes in it must already be escaped.
   */
  public final JavaSourceWriter quoted(String s) {
    buffer.append("\"").append(s).append("\"");
    return this;
  }
  
  public final JavaSourceWriter endClass() {
    return append2("}\n");
  }
  
  /**
   * modifiers must carry their own trailing space. For example, ("public ", "void", "run", "int
   * a", "int b") gives "public void run(int a, int b) {\n". Null or empty args give "()".
   */
  public final JavaSourceWriter beginMethodWith(String modifiers, String returnType,
      String methodName, String... args) {
    append2(modifiers)
        .append2(returnType)
        .appendChar(' ')
        .append2(methodName)
        .appendChar('(');
    
    if (args != null && args.length > 0) {
      int i;
      for (i = 0; i < args.length - 1; i++) {
        append2(args[i]).append2(", ");
      }
      append2(args[i]);
    }
    
    return append2(") {\n");
  }
  
  /**
   * For example, ("public ", "Foo", "Bar", "A", "B") gives "public class Foo extends Bar
   * implements A, B {\n". A null superClass drops the extends part.
   */
  public final JavaSourceWriter beginClass(String modifiers, String name, String superClass,
      String... interfaces) {
    
    append2(modifiers)
        .append2("class ").append2(name);
    
    if (superClass != null) {
      append2(" extends ").append2(superClass);
    }
    
    if (interfaces != null && interfaces.length > 0) {
      append2(" implements ");
      int i;
      for (i = 0; i < interfaces.length - 1; i++) {
        append2(interfaces[i]).append2(", ");
      }
      append2(interfaces[i]);
    }
    
    return append2(" {\n");
  }
  
  public final JavaSourceWriter beginPublicMethod(String ret, String name, String... args) {
    return beginMethodWith("public ", ret, name, args);
  }
  
  public final JavaSourceWriter beginPublicClass(String name, String superClazz,
      String... interfaces) {
    return beginClass("public ", name, superClazz, interfaces);
  }
  
  /**
   * Writes four spaces per level; a level of zero or below writes nothing.
   */
  public final JavaSourceWriter indent(int level) {
    for (int i = 0; i < level; i++) {
      buffer.append("    ");
    }
    return this;
  }
  
}
