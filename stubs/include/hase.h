/*
 * A stand-in for the simulation library, written for this project (the real library cannot be
 * had). The program generated from a model compiles against this header and links against
 * lib/libhase.a. It holds only what the generated code and the example's .hase files use: value
 * types for memory files, entities with ports, messages over links, simulated time, states, and
 * the writer of the trace and its meta index.
 */
#ifndef HASE_H
#define HASE_H

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/** Size of the text buffers for trace values. */
#define HASE_TEXT 4096

/** The C type of an RRANGE parameter. */
typedef int range;

/** A value read from a memory file; each subclass parses the text of its kind. */
class Type
{
public:
	virtual ~Type() {}
	/** @return false if the text is not a value of this kind */
	virtual bool parse(const char* szText) = 0;
};

class Bool : public Type
{
	bool m_bValue;
public:
	Bool(int nValue) : m_bValue(nValue != 0) {}
	bool boolValue() { return m_bValue; }
	bool parse(const char* szText);
};

class Char : public Type
{
	char m_cValue;
public:
	Char(int nValue) : m_cValue((char)nValue) {}
	char charValue() { return m_cValue; }
	bool parse(const char* szText);
};

/** A whole number: int, unsigned, long, range and enumeration elements. */
class Int : public Type
{
	long m_lValue;
public:
	Int(long lValue) : m_lValue(lValue) {}
	long intValue() { return m_lValue; }
	bool parse(const char* szText);
};

class Double : public Type
{
	double m_dValue;
public:
	Double(double dValue) : m_dValue(dValue) {}
	double doubleValue() { return m_dValue; }
	bool parse(const char* szText);
};

class String : public Type
{
	char m_szValue[HASE_TEXT];
public:
	String(const char* szValue);
	const char* stringValue() { return m_szValue; }
	bool parse(const char* szText);
};

class HaseEntity;
struct HaseMessage;
struct HaseTask;

/** A port of an entity. A message sent from a source port arrives at the port linked to it. */
class HasePort
{
public:
	HasePort(HaseEntity* pEntity, const char* szName);
	HaseEntity* m_pEntity;
	const char* m_szName;
	/** The destination port of a linked source port, else NULL. */
	HasePort* m_pPeer;
	/** The entity and port the trace names for a message sent from here: those the link is drawn from. */
	const char* m_szLinkEntity;
	const char* m_szLinkPort;
	/** Messages that have arrived and are not yet received, oldest first. */
	HaseMessage* m_pFirst;
	HaseMessage* m_pLast;
};

/**
 * Links a source port to a destination port. szEntity and szPort name the port the link is drawn
 * from in the model, which is a compound's port when src is the port of a child it exports.
 */
void hase_link(HasePort& src, HasePort& dest, const char* szEntity, const char* szPort);

/**
 * An entity. The generated class of each entity type derives from it and from the entity's
 * parameter structure; body() is the code of the entity's .hase file, dump() appends the values
 * of its parameters as the trace shows them.
 */
class HaseEntity
{
public:
	/** @param szState the initial state, NULL for an entity without states */
	HaseEntity(const char* szName, const char* szState);
	virtual ~HaseEntity() {}
	virtual void body() = 0;
	virtual void dump(char* buff) = 0;
	const char* name() { return m_szName; }
	const char* state() { return m_szState; }
	/** Waits for dTime units of simulated time. */
	void hold(double dTime);
	/** Sets the state; szState must stay valid, e.g. a literal. */
	void setState(const char* szState);
	/** Sends the data from the port; it arrives dDelay time units later. szText goes into the trace. */
	void sendMessage(HasePort& port, const char* szTag, const void* pData, size_t nSize, const char* szText, double dDelay);
	/** Takes the next message that arrived at the port into pData, waiting for one if none has. */
	void receiveMessage(HasePort& port, void* pData, size_t nSize);
	/** Traces that an array element was written (U) with that value text. */
	void traceUpdate(const char* szArray, int nIndex, const char* szValue);
	/** Traces that an array element was read (R). */
	void traceRead(const char* szArray, int nIndex);

	HaseTask* m_pTask;
private:
	const char* m_szName;
	const char* m_szState;
};

/** Sends the variable's value through the port with the tag; it arrives after the delay. */
#define SEND(port, tag, value, delay) do { char _szText[HASE_TEXT] = ""; PutValue(_szText, value); \
	sendMessage(port, tag, &(value), sizeof(value), _szText, delay); } while (0)
/** Receives the next message at the port into the variable. */
#define RECEIVE(port, value) receiveMessage(port, &(value), sizeof(value))
/** Traces a write of array[index] with its new value. */
#define MEM_WRITE(array, index) do { char _szText[HASE_TEXT] = ""; PutValue(_szText, array[index]); \
	traceUpdate(#array, index, _szText); } while (0)
/** Traces a read of array[index]. */
#define MEM_READ(array, index) traceRead(#array, index)

/** Reads the values of an array parameter from the file "<entity>.<array>.mem" in the memory folder. */
class HaseMemory
{
	FILE* m_pFile;
public:
	HaseMemory(HaseEntity* pEntity, const char* szArray);
	~HaseMemory();
	/** Parses the next word of the file into the value. @return false at the end or on a bad word */
	bool read(Type* pValue);
};

/**
 * Runs the entities created so far in time order until no event is left, writing the trace to
 * szTraceFile and its meta index to szTraceFile + ".meta".
 * @param nTraceLevel send events 1, memory updates 2, parameter updates 4
 * @param szMemoryDir the folder of the .mem files
 * @return 0, or 1 if the trace could not be written
 */
int hase_run(const char* szTraceFile, int nTraceLevel, const char* szMemoryDir);

#endif
