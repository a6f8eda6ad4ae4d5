/*
 * Generates one client-injector source file per client class during annotation processing. The
 * text is built strictly in order with a JavaSourceWriter (package, imports, class header, then a
 * single method holding a switch) and is written through the Filer only once it is complete. Each
 * element passed in becomes one case: its annotation gives the case label and whether the call is
 * posted to the main thread, and the type of its first parameter names the class the payload is
 * converted to.
 */
package app.pelsatia.codegen;

import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import codegen.java.JavaSourceWriter;
import codegen.java.NameUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.ExecutableType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.JavaFileObject;

public class PelsaTiaClientInjectorGenerator {

    /**
     * Emits <Class>$$PelsaTiaClientInjector, whose solvePelsaTia dispatches a PelsaTia by its
     * lowercased type to each annotated method of the target.
     */
    public static void generateClientInjector(ProcessingEnvironment processingEnvironment, Element clientSourceClass, List<? extends Element> injectPelsaTiaSolvers) {
        Types typeUtils = processingEnvironment.getTypeUtils();
        Elements elementUtils = processingEnvironment.getElementUtils();
        String packageName = elementUtils.getPackageOf(clientSourceClass).getQualifiedName().toString();
        String solverClassSourceClassName = clientSourceClass.getSimpleName().toString();
        // Only %s appears in the format, so the default locale has no effect; a class Chat yields
        // Chat$$PelsaTiaClientInjector.
        String generatedClassName = String.format(Locale.getDefault(), "%s$$PelsaTiaClientInjector", solverClassSourceClassName);
        JavaSourceWriter pelsaTiaClientInjectorSourceWriter = new JavaSourceWriter();
        pelsaTiaClientInjectorSourceWriter.packageLine(packageName);
        pelsaTiaClientInjectorSourceWriter.importLine("com.evmeto.pelsatia.injection.PelsaTiaHost");
        pelsaTiaClientInjectorSourceWriter.importLine("com.evmeto.pelsatia.injection.IPelsaTiaClient");
        pelsaTiaClientInjectorSourceWriter.importLine("com.evmeto.pelsatia.injection.PelsaTia");
        pelsaTiaClientInjectorSourceWriter.importLine("com.evmeto.pelsatia.injection.PelsaTiaInjection");
        pelsaTiaClientInjectorSourceWriter.importLine("java.util.Locale");
        pelsaTiaClientInjectorSourceWriter.newLine();
        // Bounding TARGET by the client class lets the generated target.method(...) calls compile
        // against that class and its subclasses.
        pelsaTiaClientInjectorSourceWriter.beginPublicClass(String.format(Locale.getDefault(), "%s<TARGET extends %s>", generatedClassName, solverClassSourceClassName), null, new String[]{"IPelsaTiaClient<TARGET>"});
        pelsaTiaClientInjectorSourceWriter.indent(1).overrideAnnotation();
        pelsaTiaClientInjectorSourceWriter.indent(1).beginPublicMethod("void", "solvePelsaTia", new String[]{"final TARGET target", "final PelsaTia pelsaTia"});
        pelsaTiaClientInjectorSourceWriter.indent(2).append("PelsaTiaHost pelsaTiaHost = PelsaTiaHost.getInstance()").endStatement();
        // Locale.US keeps lowercasing independent of the device locale (the Turkish dotless i, for
        // example); labels are lowercased the same way below, so a type "GiftMsg" matches the
        // label "giftmsg".
        pelsaTiaClientInjectorSourceWriter.indent(2).append("switch (pelsaTia.getType().toLowerCase(Locale.US)) {").newLine();
        for (Element element : injectPelsaTiaSolvers) {
            InjectPelsaTiaSolver annotation = element.getAnnotation(InjectPelsaTiaSolver.class);
            String methodName = element.getSimpleName().toString();

            //case
            pelsaTiaClientInjectorSourceWriter.indent(3).append("case ");
            String value = annotation.value();
            // An empty annotation value falls back to the decapitalized method name. Two elements
            // that end with the same label produce duplicate case labels, and the generated switch
            // cannot compile.
            if (value.length() == 0) {
                value = NameUtils.decapitalize(methodName);
            }
            value = value.toLowerCase(Locale.US);
            pelsaTiaClientInjectorSourceWriter.append("\"").append(value).append("\":").newLine();

            //target.method(PelsaTiaInjection.injectObject(pelsaTia, res.class);
            ExecutableType executableType = (ExecutableType) element.asType();
            // Each annotated method needs at least one parameter, because get(0) throws on a
            // method with none; any further parameters are ignored.
            TypeMirror typeMirror = executableType.getParameterTypes().get(0);
            // The parameter must be a class or interface type: for a primitive, asElement gives
            // null and the qualified-name lookup below fails.
            Element element2 = typeUtils.asElement(typeMirror);

            // wrap the call in a Runnable posted to the main thread
            boolean mainThread = annotation.mainThread();
            // target and pelsaTia are declared final in the generated signature so this anonymous
            // Runnable can capture them.
            if (mainThread) {
                pelsaTiaClientInjectorSourceWriter.indent(4).append("pelsaTiaHost.postMain(new Runnable() {").newLine();

                pelsaTiaClientInjectorSourceWriter.indent(5).overrideAnnotation();
                pelsaTiaClientInjectorSourceWriter.indent(5).beginPublicMethod("void", "run");
                pelsaTiaClientInjectorSourceWriter.indent(2);
            }

            // Emits, for example, target.onGift(PelsaTiaInjection.injectObject(pelsaTia,
            // a.b.Gift.class)); inside run() when the call is posted, otherwise directly in the
            // case.
            pelsaTiaClientInjectorSourceWriter
                    .indent(4)
                    .append("target.")
                    .append(methodName)
                    .append("(PelsaTiaInjection.injectObject(pelsaTia, ")
                    .append(((TypeElement) element2).getQualifiedName().toString())
                    .append(".class))")
                    .endStatement();

            if (mainThread) {
                // Closes run(), then the anonymous Runnable and the postMain call.
                pelsaTiaClientInjectorSourceWriter.indent(5).endBlockLine().indent(4).append("})").endStatement();
            }

            //break
            pelsaTiaClientInjectorSourceWriter.indent(4).append("break;").newLine();

        }
        // These three close the switch, then solvePelsaTia, then the class, in that order.
        pelsaTiaClientInjectorSourceWriter.indent(2).endClass();
        pelsaTiaClientInjectorSourceWriter.indent(1).endBlockLine();
        pelsaTiaClientInjectorSourceWriter.endBlock();

        // An IOException here, including the Filer refusing a name already created in this
        // processing run, is caught and not reported.
        try {
            // The Filer takes a qualified name, which is bare for the default package; passing the
            // client class as the originating element ties the output to it.
            JavaFileObject jfo = processingEnvironment.getFiler().createSourceFile(packageName.isEmpty() ? generatedClassName : packageName + "." + generatedClassName, clientSourceClass);
            Writer writer = jfo.openWriter();
            writer.write(pelsaTiaClientInjectorSourceWriter.toString());
            writer.flush();
            writer.close();
        } catch (IOException ignore) {
        }
    }
}
