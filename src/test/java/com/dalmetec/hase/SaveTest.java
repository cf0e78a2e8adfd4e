/*
 * Round-trips projects through saving. A project is loaded or built, edited, written with
 * EDLWriter and ELFWriter or with XMLWriter as .hpx, read back into a new HProject, and compared
 * with describe. describe flattens the global parameters, the entity library and the structure
 * tree into one string. It recurses into compound entities, and for each link it lists the corners
 * and whether both end ports point back at that same link object. Equal strings therefore mean the
 * copy has the same values, layout and wiring. The tests also check that unwritable paths raise
 * exceptions, and that a static parameter belongs to its entity type.
 */
package com.dalmetec.hase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.junit.jupiter.api.Test;

import com.dalmetec.hase.edl.EDLReader;
import com.dalmetec.hase.edl.EDLWriter;
import com.dalmetec.hase.elf.ELFWriter;
import com.dalmetec.itd.serialiser.XMLWriter;

import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityState;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HInstrParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * Saves projects as EDL and ELF and as .hpx, and reads them back.
 */
public class SaveTest
{
	// A mesh of 2 x 3 nodes, each linked to the next along both dimensions
	static final String g_szMesh =
		"PROJECT ( PARAMLIB ( LINK ( l, [ (d, RINT ( v , 0 )) ] ); )\n" +
		"  ENTITYLIB ( ENTITY n ( PORTS ( PORT(o,l,SOURCE); PORT(p,l,SOURCE); PORT(i,l,DESTINATION); PORT(j,l,DESTINATION); ) );\n" +
		"    MESH m ( DIMENSIONS ( 2 ) CHILD ( n ) SIZE ( 1 , 2 ) SIZE ( 2 , 3 ) LINKS [ 2 ] WRAP ( 0 ) PARAMS ( RCHAR ( c ); ) ); )\n" +
		"  STRUCTURE ( AENTITY m M ( ); ) )\n";

	/** Entities, nested ones included, with type, position, parameters, ports, states, and the links. */
	static String describe(ArrayList<HEntity> alEntities, ArrayList<HLink> alLinks)
	{
		String sz = "";
		for(HEntity pEntity : alEntities)
		{
			sz += pEntity.getFullName() + ":" + pEntity.getTypeAsString() + " " + pEntity.getPosition() + " " + EDLELFReadersTest.params(pEntity);
			for(HPort pPort : pEntity.getPortList().getPorts())
				sz += pPort + " " + pPort.getSide() + " " + pPort.getLink() + " " + pPort.getParentPort() + "; ";
			for(HEntityState pState : pEntity.getStates().getStates())
				sz += pState + ":" + pState.getImage() + " ";
			if(pEntity instanceof HSubDividedEntity)
				sz += "(\n" + describe(((HSubDividedEntity)pEntity).getEntityTree().getEntities(), ((HSubDividedEntity)pEntity).getEntityTree().getLinks().getLinks()) + ")";
			sz += "\n";
		}
		for(HLink pLink : alLinks)
			sz += pLink + " " + pLink.getCorners() + " " + (pLink.getSourcePort().getLink() == pLink) + (pLink.getDestinationPort().getLink() == pLink) + "\n";
		return sz;
	}

	static String describe(HProject pProject)
	{
		String sz = "";
		for(HParameter pParameter : pProject.getGlobalParameters().getParameters())
			sz += pParameter.getInstanceName() + "=" + pParameter.getValueAsParsableText() + " " + pParameter.getDisplayMode() + pParameter.getPosition() + "; ";
		// The library is described with an empty link list, and the structure tree with its own
		// links; the inner links of compound types come in through the recursion.
		return sz + "\n" + describe(pProject.getEntityLibrary().getEntities(), new ArrayList<HLink>())
			+ describe(pProject.getEntityTree().getEntities(), pProject.getEntityTree().getLinks().getLinks());
	}

	static String writeEDL(HProject pProject, Path pDir) throws Exception
	{
		File hEDL = pDir.resolve(pProject.getName() + ".edl").toFile();
		new EDLWriter(pProject, hEDL).writeEDL();
		return Files.readString(hEDL.toPath());
	}

	/** Writes the project as EDL and ELF and reads them into a new project. */
	static HProject saveAndLoad(HProject pProject, Path pDir) throws Exception
	{
		// The file names are fixed, so each save into the same directory overwrites the previous
		// one.
		File hEDL = pDir.resolve("p.edl").toFile();
		File hELF = pDir.resolve("p.elf").toFile();
		new EDLWriter(pProject, hEDL).writeEDL();
		new ELFWriter(pProject, hELF).writeELF();
		return EDLELFReadersTest.load(hEDL, hELF);
	}

	@Test
	void edlAndElfKeepEditsCompoundAndMesh() throws Exception
	{
		Path pDir = Files.createTempDirectory("save");
		HProject pProject = EDLELFReadersTest.load(EDLELFReadersTest.g_hEDL, EDLELFReadersTest.g_hELF);
		// A global value and a position are edited before saving, so the copy shows that the
		// writers output the current model, not the files it was loaded from.
		pProject.getGlobalParameters().get("g_packets").setValueFromParsableText("25");
		pProject.findEntity("PROD").setPosition(new HPoint(48, 112, 0));
		HProject pCopy = saveAndLoad(pProject, pDir);
		assertEquals("25", pCopy.getGlobalParameters().get("g_packets").getValueAsParsableText());
		assertEquals(new HPoint(48, 112, 0), pCopy.findEntity("PROD").getPosition());
		HSubDividedEntity pStage = (HSubDividedEntity)pCopy.getEntityLibrary().get("stage");
		assertEquals("[R1, R2]", pStage.getEntityTree().getEntities().toString());
		assertEquals("R1.out->R2.in", pStage.getEntityTree().getLinks().getLink(0).getName());
		assertEquals(describe(pProject), describe(pCopy));
		// A file that cannot be written is an error, not a save
		File hMissing = pDir.resolve("none").resolve("p.edl").toFile();
		// The folder "none" does not exist, so both writers must throw IOException.
		assertThrows(IOException.class, () -> new EDLWriter(pProject, hMissing).writeEDL());
		assertThrows(IOException.class, () -> new ELFWriter(pProject, hMissing).writeELF());
		// An instruction type with no instruction set still leaves the library closed
		HInstrParameter pNoSet = new HInstrParameter();
		pNoSet.setInstanceName("ins");
		pProject.getParameterLibrary().add(pNoSet);
		// The written EDL must still close that entry and the PARAMLIB block before GLOBALS
		// begins.
		assertTrue(writeEDL(pProject, pDir).contains("] , Unknown(Serilisation_Error) );\n  )\n  GLOBALS"));
		// A value of an entity type is saved, and its instances take it
		pCopy.getEntityLibrary().get("producer").getParameter("delay").setValueFromParsableText("7");
		// The edit is made on the copy's type in the library, not on PROD, so the reloaded PROD
		// can only have 7 from the saved file.
		assertEquals("7", saveAndLoad(pCopy, pDir).findEntity("PROD").getParameter("delay").getValueAsParsableText());

		HProject pMesh = new HProject();
		assertTrue(new EDLReader().loadEDL(pMesh, g_szMesh.getBytes()));
		HProject pMeshCopy = saveAndLoad(pMesh, pDir);
		HSubDividedEntity pM = (HSubDividedEntity)pMeshCopy.findEntity("M");
		// SIZE 2 by 3 gives 2 × 3 = 6 nodes. With no wrap, each of the 3 lines of length 2 has 1
		// link and each of the 2 lines of length 3 has 2 links, so 3 + 4 = 7.
		assertEquals(6, pM.getEntityTree().getEntities().size());
		assertEquals(7, pM.getEntityTree().getLinks().getLinks().size());
		assertEquals(describe(pMesh), describe(pMeshCopy));
	}

	@Test
	void hpxGivesTheSameProject() throws Exception
	{
		Path pDir = Files.createTempDirectory("hpx");
		HProject pProject = EDLELFReadersTest.load(EDLELFReadersTest.g_hEDL, EDLELFReadersTest.g_hELF);
		pProject.findEntity("CONS").getParameter("received").setValueFromParsableText("3");
		pProject.findEntity("PROD").getParameter("kind").setValueFromParsableText("CTRL");
		pProject.findEntity("PROD").getParameter("delay").setValueFromParsableText("9");
		File hHPX = pDir.resolve("p.hpx").toFile();
		new XMLWriter(hHPX).saveElements(pProject);
		// The whole project is written by saveElements and built afresh by loadHPX, so describe
		// compares two separate models.
		HProject pCopy = HProject.loadHPX(hHPX);
		assertEquals(describe(pProject), describe(pCopy));
		assertEquals("CTRL", pCopy.findEntity("PROD").getParameter("kind").getValueAsParsableText());
		// The types are found again: the EDL written from the copy is the same
		assertEquals(writeEDL(pProject, pDir), writeEDL(pCopy, Files.createTempDirectory("hpx")));
		// A static is its entity type's: the type's value is loaded over an instance's, and an edit reaches every instance
		pCopy.getEntityLibrary().get("consumer").getStaticParams().get("label").setValueFromParsableText("tap");
		new XMLWriter(hHPX).saveElements(pCopy);
		// The static was set on the consumer type before the save, and the CONS instance reads
		// "tap" after the reload.
		HProject pStatics = HProject.loadHPX(hHPX);
		assertEquals("tap", pStatics.findEntity("CONS").getParameter("label").getValueAsParsableText());
		// No save happens here, so the instance shows the type's new value directly instead of a
		// copy of it.
		pStatics.getEntityLibrary().get("consumer").getStaticParams().get("label").setInitialValue("drain");
		assertEquals("drain", pStatics.findEntity("CONS").getParameter("label").getValueAsParsableText());

		HProject pMesh = new HProject();
		assertTrue(new EDLReader().loadEDL(pMesh, g_szMesh.getBytes()));
		new XMLWriter(hHPX).saveElements(pMesh);
		assertEquals(describe(pMesh), describe(HProject.loadHPX(hHPX)));
		// With a missing folder the failure comes out of the XML transform as
		// TransformerException, not as IOException.
		assertThrows(TransformerException.class, () -> new XMLWriter(pDir.resolve("none/p.hpx").toFile()).saveElements(pMesh));

		// An EDL file is not valid .hpx input, so loadHPX returns null rather than throwing.
		assertNull(HProject.loadHPX(EDLELFReadersTest.g_hEDL));
	}
}
