/*
 * Emits Java source for a per-client injector class during annotation processing.
 * generateClientInjector builds the text with JavaStringBuilder in file order: package, imports, a
 * generic class implementing IPelsaTiaClient, and one solvePelsaTia method whose switch has a case
 * per annotated solver method. It then writes the text through the Filer. At runtime the generated
 * method lower-cases the PelsaTia's type and picks the matching case. That case converts the
 * PelsaTia to the solver's parameter type with PelsaTiaInjection.injectObject and calls the solver
 * on the target, either directly or posted to the main thread.
 */
package com.evmeto.pelsatia.generator;

import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;
import com.evmeto.pelsatia.util.JavaStringBuilder;
import com.evmeto.pelsatia.util.ProcessorUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.ExecutableType;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.JavaFileObject;

/**
 * Writes, for one client class, a generic injector that routes a PelsaTia to the client's annotated
 * solver method by room type.
 */
public class ClientGenerator {

    /**
     * Each element in methods must carry InjectPelsaTiaSolver and take a first parameter whose
     * type is a declared class or interface. Otherwise the annotation lookup, the get(0) call or
     * the TypeElement cast fails while processing. Two methods that resolve to the same room type
     * give duplicate case labels, and the generated file will not compile.
     */
    public static void generateClientInjector(ProcessingEnvironment procEnv, Element clientEle, List<? extends Element> methods) {
        final Types typeUtils = procEnv.getTypeUtils();
        final Elements eleUtils = procEnv.getElementUtils();
        final String packageName = eleUtils.getPackageOf(clientEle).getQualifiedName().toString();
        final String clientName = clientEle.getSimpleName().toString();
        // Client "Foo" gives "Foo$$PelsaTiaClientInjector", declared in Foo's package.
        final String injectClass = String.format(Locale.getDefault(), "%s$$PelsaTiaClientInjector", clientName);
        final JavaStringBuilder content = new JavaStringBuilder();

        content.addPackage(packageName);
        content.addImport("com.evmeto.pelsatia.injection.PelsaTiaHost");
        content.addImport("com.evmeto.pelsatia.injection.IPelsaTiaClient");
        content.addImport("com.evmeto.pelsatia.injection.PelsaTia");
        content.addImport("com.evmeto.pelsatia.injection.PelsaTiaInjection");
        content.addImport("java.util.Locale");
        content.appendNewline();

        // For client "Foo" this declares "Foo$$PelsaTiaClientInjector<TARGET extends Foo>", so the
        // generated code can call Foo's solver methods on a target of Foo or any subclass.
        content.declarePublicClass(String.format(Locale.getDefault(), "%s<TARGET extends %s>", injectClass, clientName),
                null, new String[]{"IPelsaTiaClient<TARGET>"});

        content.appendIndent(1).appendOverride();
        content.appendIndent(1).declarePublicMethod("void", "solvePelsaTia", new String[]{"final TARGET target", "final PelsaTia pelsaTia"});
        content.appendIndent(2).appendString("PelsaTiaHost pelsaTiaHost = PelsaTiaHost.getInstance()").endStatement();
        // Lower-casing with Locale.US keeps the switch independent of device locale; case labels
        // are lower-cased the same way.
        content.appendIndent(2).appendString("switch (pelsaTia.getType().toLowerCase(Locale.US)) {").appendNewline();
        for (Element methodEle : methods) {
            final InjectPelsaTiaSolver solverAnno = methodEle.getAnnotation(InjectPelsaTiaSolver.class);
            final String methodName = methodEle.getSimpleName().toString();
            content.appendIndent(3).appendString("case ");
            // An empty annotation value falls back to ProcessorUtil.lowerFirstLetter of the method
            // name, and the result is then lower-cased with Locale.US either way before becoming
            // the case label.
            String roomType = solverAnno.value();
            if (roomType.length() == 0) {
                roomType = ProcessorUtil.lowerFirstLetter(methodName);
            }
            roomType = roomType.toLowerCase(Locale.US);
            content.appendString("\"").appendString(roomType).appendString("\":").appendNewline();
            final ExecutableType executableType = (ExecutableType) methodEle.asType();
            // Only the first parameter is read; its type names the class passed to injectObject,
            // and the generated call passes exactly one argument.
            Element objTypeEle = typeUtils.asElement(executableType.getParameterTypes().get(0));
            final boolean isMainThread = solverAnno.mainThread();
            // Main-thread solvers run inside a Runnable posted via postMain; target and pelsaTia
            // are declared final so it can capture them.
            if (isMainThread) {
                content.appendIndent(4).appendString("pelsaTiaHost.postMain(new Runnable() {").appendNewline();
                content.appendIndent(5).appendOverride();
                content.appendIndent(5).declarePublicMethod("void", "run");
                content.appendIndent(2);
            }
            content.appendIndent(4).appendString("target.").appendString(methodName)
                    .appendString("(PelsaTiaInjection.injectObject(pelsaTia, ")
                    .appendString(((TypeElement) objTypeEle).getQualifiedName().toString()).appendString(".class))").endStatement();
            if (isMainThread) {
                content.appendIndent(5).endBlockLine().appendIndent(4).appendString("})").endStatement();
            }
            // Each case ends in break so solvers never fall through; there is no default, so a
            // type with no matching case calls nothing.
            content.appendIndent(4).appendString("break;").appendNewline();
        }
        content.appendIndent(2).endBlock();
        content.appendIndent(1).endBlockLine();
        content.appendCloseBrace();

        try {
            // The client element is passed as the originating element; for a client in the unnamed
            // package the bare class name is used, since a leading dot would not form a valid
            // name.
            final JavaFileObject sourceFile = procEnv.getFiler().createSourceFile(packageName.isEmpty() ? injectClass : packageName + "." + injectClass, clientEle);
            final Writer writer = sourceFile.openWriter();

            writer.write(content.toString());
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // ignore
        }
    }


}
